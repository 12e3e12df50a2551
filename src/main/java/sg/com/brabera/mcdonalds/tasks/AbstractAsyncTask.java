package sg.com.brabera.mcdonalds.tasks;

import android.os.AsyncTask;

import sg.com.brabera.mcdonalds.util.Log;

/**
 * Base of the app's tasks. Subclasses do their work in {@link #doDoInBackground(Object[])} and may
 * throw; the result or the exception is kept and, once the task ends, handed to the listener on the
 * UI thread. A task without a listener is a background task (see {@link #isBackground()}), which
 * McdExecutor remembers by class so it can be looked up or cancelled later.
 */
public abstract class AbstractAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final AsyncTaskResultListener<Result> listener;
    private Result result;
    private Exception exception;

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned; null for a background task
     */
    public AbstractAsyncTask(AsyncTaskResultListener<Result> listener) {
        this.listener = listener;
    }

    /**
     * The work of the task, run on a background thread.
     */
    protected abstract Result doDoInBackground(Params... params) throws Exception;

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onExecutionStarts();
        }
    }

    /**
     * Result and exception are set here, on the background thread, so a caller waiting with get()
     * can read getException() right after.
     */
    @Override
    protected Result doInBackground(Params... params) {
        try {
            result = doDoInBackground(params);
        } catch (Exception e) {
            Log.e(getClass(), "Task failed", e);
            exception = e;
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        if (listener != null) {
            listener.onExecutionEnds(exception, result);
        }
    }

    /**
     * A cancelled task does not report to its listener; only its progress dialog is closed.
     */
    @Override
    protected void onCancelled(Result result) {
        if (listener != null) {
            listener.dismissProgressDialog();
        }
    }

    /**
     * The exception thrown by doDoInBackground, or null if it ended normally or has not run yet.
     */
    public Exception getException() {
        return exception;
    }

    /**
     * True when no listener awaits the result.
     */
    public boolean isBackground() {
        return listener == null;
    }
}
