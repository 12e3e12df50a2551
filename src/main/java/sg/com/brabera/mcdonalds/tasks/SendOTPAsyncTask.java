package sg.com.brabera.mcdonalds.tasks;

import sg.com.brabera.mcdonalds.backend.UtilityRestProxy;

/**
 * Asynchronous task for sending one-time password to user's mobile number.
 */
public class SendOTPAsyncTask extends AbstractAsyncTask<String, Void, Void> {

    /**
     * Constructor of SendOTPAsyncTask
     * 
     * @param listener
     *            to which results are returned
     */
    public SendOTPAsyncTask(AsyncTaskResultListener<Void> listener) {
        super(listener);
    }

    /**
     * Requests backend to send OTP SMS.
     */
    @Override
    protected Void doDoInBackground(String... params) throws Exception {
        // Only the first value is used; calling with no argument throws
        // ArrayIndexOutOfBoundsException.
        UtilityRestProxy.generateOTP(params[0]);
        return null;
    }
}
