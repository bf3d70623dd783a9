package hu.sydator.commons.appgrid;

/**
 * Remote logging of application events. Events are sent in the background and failures are only
 * logged locally, so callers need no error handling.
 */
public interface AppGridLoggingService {

    void applicationStart();

    /**
     * @param seconds time the application spent in the foreground
     */
    void applicationQuit(int seconds);
}
