package hu.sydator.commons.threading;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import hu.sydator.commons.tools.Callback;

/**
 * Background task that reports to callbacks on the UI thread: the result to onSuccess, an
 * exception of type E to onError. Either callback may be null. After cancel no callback runs.
 * The type E is read from the subclass's generic superclass, so use it as an anonymous subclass
 * with concrete type arguments. An exception that is not an E is rethrown on the UI thread.
 *
 * @param <T> result type
 * @param <E> error type given to onError
 */
public abstract class CallbackAsyncTask<T, E extends Exception> extends SafeAsyncTask<Void, Void, T> {

    private final Callback<T> onSuccess;
    private final Callback<E> onError;

    public CallbackAsyncTask(Callback<T> onSuccess, Callback<E> onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public abstract T call(Void... params) throws Exception;

    @Override
    public void onSuccess(T result) {
        if (onSuccess != null) {
            onSuccess.execute(result);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFailure(Exception exception) {
        if (!errorType().isInstance(exception)) {
            throw exception instanceof RuntimeException ? (RuntimeException) exception : new RuntimeException(exception);
        }
        if (onError != null) {
            onError.execute((E) exception);
        }
    }

    private Class<?> errorType() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type e = ((ParameterizedType) type).getActualTypeArguments()[1];
            if (e instanceof Class) {
                return (Class<?>) e;
            }
        }
        return Exception.class;
    }
}
