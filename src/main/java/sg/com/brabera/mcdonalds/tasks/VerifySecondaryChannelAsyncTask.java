package sg.com.brabera.mcdonalds.tasks;

import sg.com.brabera.mcdonalds.controller.CustomerController;

/**
 * Asynchronous task for verifying secondary channel.
 * 
 * Only 1 parameter is required: the secondary channel to be verified
 * 
 */
public class VerifySecondaryChannelAsyncTask extends AbstractAsyncTask<Integer, Void, Void> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     */
    public VerifySecondaryChannelAsyncTask(AsyncTaskResultListener<Void> listener) {
        super(listener);
    }

    @Override
    protected Void doDoInBackground(Integer... params) throws Exception {
        // With no channel nothing is verified, yet the task still completes normally with null.
        if (params.length > 0) {
            Integer channel = params[0];
            CustomerController.instance().verifySecondaryChannel(channel);
        }

        return null;
    }

}
