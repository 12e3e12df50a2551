/*
 * Base for screens that use a captcha. It keeps one lazily created Captcha and can refresh a
 * captcha from the server. doReloadCaptcha clears the tapped image and runs LoadCaptchaAsyncTask
 * through McdExecutor.executeHttp. On success it copies the new digest and image into the given
 * captcha and shows the image; on failure it shows a toast with the error message.
 */
package sg.com.brabera.mcdonalds.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import sg.com.brabera.mcdonalds.backend.UtilityRestProxy;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.LoadCaptchaAsyncTask;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.LoaderImageView;
import sg.com.brabera.mcdonalds.util.StringTools;

public class AbstractFragmentActivityWithCaptcha extends AbstractFragmentActivity {

	private boolean captchaEnabled;
	
	private UtilityRestProxy.Captcha mCaptcha; 
	
	@Override
	protected void doOnCreate(Bundle arg0) {
		// onCreate has already run and called this; the screens below set up their own views.
	}
	
	public void doReloadCaptcha(View view, boolean captchaImgClicked, 
			final UtilityRestProxy.Captcha captcha) {
		// Nothing happens unless the call comes from a tap on the image, and then the view must be
		// a LoaderImageView.
		if (captchaImgClicked) {
			final LoaderImageView captchaImg = (LoaderImageView)view;
			if (captchaImg != null) {
				captchaImg.clearImage();
				AsyncTaskResultListener<UtilityRestProxy.Captcha> listener = new AsyncTaskResultListener<UtilityRestProxy.Captcha>(this, false) {
					@Override
					protected void doExecutionEnds(Throwable errors,  UtilityRestProxy.Captcha result) {
						if (errors != null) {
							Toast.makeText(getActivity(), StringTools.getErrorMessage(errors), Toast.LENGTH_LONG).show();
						} else {
							// The passed captcha is updated in place, so anyone holding that
							// object sees the new digest and image.
							captcha.setDigest(result.getDigest());
							captcha.setImage(result.getImage());
							captchaImg.setImageBitmap(result.getImage());
						}
					}
				};
				McdExecutor.executeHttp(new LoadCaptchaAsyncTask(listener));
			}
		}
	}
	

	/**
	 * Every call after the first returns the same instance.
	 */
	public UtilityRestProxy.Captcha getCaptcha() {
		if (mCaptcha == null) {
			mCaptcha = new UtilityRestProxy.Captcha();
		}
		return mCaptcha;
	}
	
	/**
	 * The setting is read again on each call, so a changed value takes effect at the next check.
	 */
	public boolean isCaptchaEnabled() {
		captchaEnabled = ContentDataHolder.getBooleanSetting(Constants.SettingKey.captcha_register_enabled_rest);
		return captchaEnabled;
	}
}
