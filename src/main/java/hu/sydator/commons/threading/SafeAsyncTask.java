package hu.sydator.commons.threading;

import android.os.AsyncTask;

/**
 * AsyncTask whose background work may throw. call runs in the background; onSuccess gets its
 * result and onFailure any exception it threw, both on the UI thread. After cancel neither runs.
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements Cancellable {

    private Exception exception;

    public abstract Result call(Params... params) throws Exception;

    public abstract void onSuccess(Result result);

    public abstract void onFailure(Exception exception);

    /**
     * Starts the task on the shared thread pool.
     *
     * @return this task, to cancel it
     */
    @SafeVarargs
    public final Cancellable executeAndReturn(Params... params) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        return this;
    }

    @Override
    public void cancel() {
        cancel(true);
    }

    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return call(params);
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        if (exception != null) {
            onFailure(exception);
        } else {
            onSuccess(result);
        }
    }
}
