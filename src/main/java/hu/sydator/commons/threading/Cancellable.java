package hu.sydator.commons.threading;

/**
 * A running piece of work that can be stopped. After cancel, it reports nothing to its callbacks.
 */
public interface Cancellable {
    void cancel();
}
