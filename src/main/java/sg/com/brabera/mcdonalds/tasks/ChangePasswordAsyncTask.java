package sg.com.brabera.mcdonalds.tasks;

import sg.com.brabera.mcdonalds.backend.CustomerRestProxy;

/**
 * Asynchronous task for changing the customer's password. The only parameter is the new password;
 * the stored credentials authenticate the change.
 */
public class ChangePasswordAsyncTask extends AbstractAsyncTask<String, Void, Void> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     */
    public ChangePasswordAsyncTask(AsyncTaskResultListener<Void> listener) {
        super(listener);
    }

    @Override
    protected Void doDoInBackground(String... params) throws Exception {
        CustomerRestProxy.changePassword(params[0]);
        return null;
    }
}
