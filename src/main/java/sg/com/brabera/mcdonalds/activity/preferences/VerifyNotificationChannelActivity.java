/*
 * Screen for verifying a secondary notification channel, with captcha support inherited from its
 * superclass. The channel code arrives as an intent extra, and onCreate uses it to pick the email
 * or SMS instruction texts and title. The resend action starts a background task with that code.
 * When the task ends, it shows either the error or a success message specific to the channel.
 * Whether a captcha is used depends on a content setting that isCaptchaEnabled reads.
 */
package sg.com.brabera.mcdonalds.activity.preferences;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivityWithCaptcha;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.VerifySecondaryChannelAsyncTask;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.StringTools;

public class VerifyNotificationChannelActivity extends AbstractFragmentActivityWithCaptcha
{
	/**
	 * This is the notification channel code taken from the intent. It defaults to 0 when the extra
	 * is missing.
	 */
	private int channelId;
	/**
	 * Filled from the global_alignment_enabled content setting at the end of doOnCreate.
	 */
	boolean ecpEnabled= false;


	@Override
	protected void doOnCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_verify_notificationchannel);		
		getActionBar().setDisplayHomeAsUpEnabled(true);

		channelId = getIntent().getIntExtra(Constants.IntentExtra.CHANNEL_ID.name(), 0);

		// Only the EMAIL and SMS codes change the texts and title. Any other code leaves the
		// layout's own texts and the default title.
		if(channelId == Constants.NotificationOptionKey.EMAIL.getCode())
		{
			((TextView)findViewById(R.id.activate_notif_instruction_1))
			.setText(getResources().getString(R.string.verify_channel_instruction_1_email));
			((TextView)findViewById(R.id.activate_notif_instruction_2))
			.setText(getResources().getString(R.string.verify_channel_instruction_2_email));
			this.setTitle(getResources().getString(R.string.verify_channel_title_email));
		}	
		else if(channelId == Constants.NotificationOptionKey.SMS.getCode())
		{
			((TextView)findViewById(R.id.activate_notif_instruction_1))
			.setText(getResources().getString(R.string.verify_channel_instruction_1_mobile));
			((TextView)findViewById(R.id.activate_notif_instruction_2))
			.setText(getResources().getString(R.string.verify_channel_instruction_2_mobile));
			this.setTitle(getResources().getString(R.string.verify_channel_title_mobile));
		}

		ecpEnabled = ContentDataHolder.getBooleanSetting(Constants.SettingKey.global_alignment_enabled);

	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;

		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);

		}

		return handled;
	}

	/**
	 * The body is empty, so this screen does no extra work when it resumes.
	 */
	@Override
	public void doOnResume()
	{
	}

	/**
	 * Hides the keyboard, then reloads the captcha image using the current enabled flag and the
	 * captcha value supplied by the superclass.
	 */
	public void reloadCaptcha(View v)
	{
		this.dismissKeyboard();
		doReloadCaptcha(findViewById(R.id.captchaImg), isCaptchaEnabled(), getCaptcha());
	}


	/**
	 * Resends verification for the channel code that doOnCreate read from the intent.
	 */
	public void resendVerificationBtnClick(View v)
	{		
		verifySecondaryChannel(channelId);
	}

	/**
	 * The parameter is final so the anonymous listener can use it to choose the success message.
	 * It shadows the field of the same name.
	 */
	public void verifySecondaryChannel(final int channelId)
	{
		AsyncTaskResultListener<Void> resultListener = new AsyncTaskResultListener<Void>(this)
		{
			@Override
			protected void doExecutionEnds(Throwable error, Void result)
			{
				if (error != null){
					Toast.makeText(VerifyNotificationChannelActivity.this, StringTools.getErrorMessage(error), Toast.LENGTH_LONG).show();
				}
				else
				{
					// A successful task for a code that is neither email nor SMS shows no toast at
					// all.
					if(channelId == Constants.NotificationOptionKey.EMAIL.getCode())
						Toast.makeText(VerifyNotificationChannelActivity.this, getResources().getString(R.string.verify_channel_resend_success_email), Toast.LENGTH_LONG).show();
					else if(channelId == Constants.NotificationOptionKey.SMS.getCode())
						Toast.makeText(VerifyNotificationChannelActivity.this, getResources().getString(R.string.verify_channel_resend_success_mobile), Toast.LENGTH_LONG).show();
				}

			}
		};
		new VerifySecondaryChannelAsyncTask(resultListener).execute(channelId);
	}

	/**
	 * The setting is read on every call, so a change in the content data takes effect without
	 * recreating the screen.
	 */
	@Override
	public boolean isCaptchaEnabled(){
		return ContentDataHolder.getBooleanSetting(Constants.SettingKey.captcha_reset_enabled_rest);
	}
}
