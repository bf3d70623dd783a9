package hu.sydator.commons.threading;

/**
 * Helpers for asynchronous work.
 */
public class ThreadingTools {

    private ThreadingTools() {
    }

    /**
     * Cancels the given work; null is ignored.
     */
    public static void tryCancel(Cancellable cancellable) {
        if (cancellable != null) {
            cancellable.cancel();
        }
    }
}
