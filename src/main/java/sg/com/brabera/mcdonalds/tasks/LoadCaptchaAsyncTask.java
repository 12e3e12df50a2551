package sg.com.brabera.mcdonalds.tasks;

import sg.com.brabera.mcdonalds.backend.UtilityRestProxy;

/**
 * Asynchronous task for fetching a new captcha (image and digest).
 */
public class LoadCaptchaAsyncTask extends AbstractAsyncTask<Void, Void, UtilityRestProxy.Captcha> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     */
    public LoadCaptchaAsyncTask(AsyncTaskResultListener<UtilityRestProxy.Captcha> listener) {
        super(listener);
    }

    @Override
    protected UtilityRestProxy.Captcha doDoInBackground(Void... params) throws Exception {
        return UtilityRestProxy.getCaptcha();
    }
}
