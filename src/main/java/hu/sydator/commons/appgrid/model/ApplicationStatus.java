package hu.sydator.commons.appgrid.model;

/**
 * State of the application on the configuration server.
 */
public class ApplicationStatus {

    public enum Status {
        ACTIVE, MAINTENANCE
    }

    private final Status status;
    private final String message;

    public ApplicationStatus(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * @return the server's message (for maintenance), or null
     */
    public String getMessage() {
        return message;
    }
}
