package sg.com.brabera.mcdonalds.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.mcdonalds.util.McdDialogHelper;

/**
 * Receives the outcome of an {@link AbstractAsyncTask} on the UI thread. Unless told otherwise it
 * shows a progress dialog over its activity while the task runs.
 * 
 * @param <T>
 *            the task's result type
 */
public abstract class AsyncTaskResultListener<T> {

    private final Activity activity;
    private final boolean showProgress;
    private String progressDialogMessage;
    private ProgressDialog progressDialog;

    /**
     * Constructor; a progress dialog is shown while the task runs.
     * 
     * @param activity
     *            the activity the task works for
     */
    public AsyncTaskResultListener(Activity activity) {
        this(activity, true);
    }

    /**
     * Constructor.
     * 
     * @param activity
     *            the activity the task works for
     * @param showProgress
     *            whether a progress dialog is shown while the task runs
     */
    public AsyncTaskResultListener(Activity activity, boolean showProgress) {
        this.activity = activity;
        this.showProgress = showProgress;
    }

    /**
     * Called once the task has ended, with the exception it threw (null on success) and its
     * result (null on failure).
     */
    protected abstract void doExecutionEnds(Throwable throwable, T result);

    public Activity getActivity() {
        return activity;
    }

    /**
     * Message of the progress dialog; without one the dialog's default message is used. Takes
     * effect when set before the task is executed.
     */
    public void setProgressDialogMessage(String message) {
        this.progressDialogMessage = message;
    }

    void onExecutionStarts() {
        if (showProgress && activity != null && !activity.isFinishing()) {
            progressDialog = McdDialogHelper.getProgressDialog(activity, null, progressDialogMessage, false, true);
            progressDialog.show();
        }
    }

    void onExecutionEnds(Throwable throwable, T result) {
        dismissProgressDialog();
        doExecutionEnds(throwable, result);
    }

    void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // The activity's window is already gone
                Log.w(AsyncTaskResultListener.class, "Progress dialog not attached", e);
            }
            progressDialog = null;
        }
    }
}
