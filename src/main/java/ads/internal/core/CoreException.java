/*
 * Checked exception carrying a Pulse Error built from a domain, code and message; the exception
 * message comes from that Error, and the two-argument form uses the CORE domain.
 */
package ads.internal.core;

public class CoreException extends Exception {
    public final com.velmenix.pulse.Error error;

    public CoreException(String domain, int code, String message) {
        super(new com.velmenix.pulse.Error(domain, code, message).getMessage());
        this.error = new com.velmenix.pulse.Error(domain, code, message);
    }

    public CoreException(int code, String message) {
        this(com.velmenix.pulse.Error.Domain.CORE, code, message);
    }
}
