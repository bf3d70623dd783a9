package hu.sydator.commons.tools;

/**
 * Receives the result of an asynchronous call.
 *
 * @param <T> type of the result
 */
public interface Callback<T> {
    void execute(T result);
}
