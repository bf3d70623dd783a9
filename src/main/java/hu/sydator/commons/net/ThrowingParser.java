package hu.sydator.commons.net;

/**
 * Turns an input into an output, or fails with an exception of type E.
 *
 * @param <I> input type
 * @param <O> output type
 * @param <E> failure type
 */
public interface ThrowingParser<I, O, E extends Exception> {
    O parse(I input) throws E;
}
