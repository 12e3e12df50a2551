/*
 * Sends the fields of the first SendUserFeedbackRequest to the server through UtilityRestProxy and
 * hands the Integer it returns to the listener. When no request is given, nothing is sent and the
 * result is null.
 */
package sg.com.brabera.mcdonalds.tasks;

import sg.com.brabera.mcdonalds.backend.UtilityRestProxy;
import sg.com.brabera.wos.rests.v2.data.request.utility.SendUserFeedbackRequest;

/**
 * Async task for sending user feedback to server.
 */
public class SendUserFeedbackAsyncTask extends AbstractAsyncTask<SendUserFeedbackRequest, Void, Integer> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     */
    public SendUserFeedbackAsyncTask(AsyncTaskResultListener<Integer> listener) {
        super(listener);
    }

    @Override
    protected Integer doDoInBackground(SendUserFeedbackRequest... params) throws Exception {
        // Stays null when the task is started without a request.
        Integer result = null;

        if (params.length > 0) {
            SendUserFeedbackRequest request = params[0];
            // Only params[0] is sent; any extra requests are ignored.
            result = UtilityRestProxy.sendUserFeedback(request.getFeedbackType(), request.getSenderName(), request.getSenderEmail(), request.getSenderPostalAddress(), request.getSenderPhoneNumber(), request.getEmailSubject(), request.getEmailMessage(), request.getCaptchaCode(), request.getCaptchaHash());
        }

        return result;
    }

}
