/*
 * Lets a user choose a new password after arriving from a reset link. On creation it copies the
 * link's userName and password query parameters into preferences and shows a password-policy text
 * built from integer settings, worded differently for the China market. Submitting checks that
 * both fields match and pass FormValidator, then runs ChangePasswordAsyncTask with the new
 * password. On success the submitting layout is swapped for the success layout; on failure a toast
 * shows the error. Leaving through the home button or up navigation clears the stored password
 * before returning to the home screen.
 */
package sg.com.brabera.mcdonalds.activity.customer;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.ChangePasswordAsyncTask;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.Constants.Market;
import sg.com.brabera.mcdonalds.util.Constants.SettingKey;
import sg.com.brabera.mcdonalds.util.FormValidator;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.StringTools;

public class ResetPasswordActivity extends AbstractFragmentActivity {
	
	
	@Override
	protected void doOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reset_password);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The reset link carries the temporary login that the password change authenticates with.
		Uri link = getIntent().getData();
		// Without link data, the username and password preferences keep whatever values they
		// already held.
		if (link != null) {
			PreferenceTools.setStringPreference(PreferenceTools.Pref.username, link.getQueryParameter("userName"));
			PreferenceTools.setStringPreference(PreferenceTools.Pref.password, link.getQueryParameter("password"));
		}
		
		// get market type
		Market market = Constants.getEnum(Market.class, ContentDataHolder.getIntegerSetting(SettingKey.market_id));
				
		// Password Policy display
		TextView passwordPolicy = (TextView) findViewById(R.id.reset_password_policy);
		// Outside China the text is the base policy sentence plus one fragment per rule, in the
		// order digits, lowercase, uppercase, maximum length, then minimum length.
		if(market != Market.CHINA){
			String text = this.getString(R.string.text_password_password_policy);
			Integer intMinLen = ContentDataHolder.getIntegerSetting(SettingKey.password_length_min);
			Integer intMaxLen = ContentDataHolder.getIntegerSetting(SettingKey.password_length_max);
			Integer intMinUpper = ContentDataHolder.getIntegerSetting(SettingKey.password_uppercase_min);
			Integer intMinLower = ContentDataHolder.getIntegerSetting(SettingKey.password_lowercase_min);
			Integer intMinDigits = ContentDataHolder.getIntegerSetting(SettingKey.password_digit_min);
			
			// digits
			String subtext = String.format(getString(R.string.text_password_password_policy_digits), intMinDigits);
			// The fragment is formatted before the checks but appended only when the setting
			// exists and is above zero. For example, a digit minimum of 2 adds the digits fragment
			// formatted with 2, while 0 or a missing setting adds nothing.
			if(!StringTools.isNullOrEmpty(subtext) && intMinDigits != null && intMinDigits > 0) {
				text += subtext;
			}
			// lower case
			subtext = String.format(getString(R.string.text_password_password_policy_lowercase), intMinLower);
			if(!StringTools.isNullOrEmpty(subtext) && intMinLower != null && intMinLower > 0) {
				text += subtext;
			}
			// uppercase
			subtext = String.format(getString(R.string.text_password_password_policy_uppercase), intMinUpper);
			if(!StringTools.isNullOrEmpty(subtext) && intMinUpper != null && intMinUpper > 0) {
				text += subtext;
			}
			// max length
			subtext = String.format(getString(R.string.text_password_password_policy_max_length), intMaxLen);
			if(!StringTools.isNullOrEmpty(subtext) && intMaxLen != null && intMaxLen > 0) {
				text += subtext;
			}
			// min length
			subtext = String.format(getString(R.string.text_password_password_policy_min_length), intMinLen);
			if(!StringTools.isNullOrEmpty(subtext) && intMinLen != null && intMinLen > 0) {
				text += subtext;
			}
			
			passwordPolicy.setText(text);
		}
		else {
			// China shows one combined min/max limit string instead of separate rules.
			Integer intMinLen = ContentDataHolder.getIntegerSetting(SettingKey.password_length_min);
			Integer intMaxLen = ContentDataHolder.getIntegerSetting(SettingKey.password_length_max);
			// If either bound is missing, setText is never called and the view keeps its layout
			// text.
			if(intMinLen != null && intMaxLen != null) {
				passwordPolicy.setText(StringTools.getString(R.string.text_password_limit, intMinLen, intMaxLen));
			}
			
		}
		// The view is made visible in every case, even when no text was set.
		passwordPolicy.setVisibility(View.VISIBLE);

	}
	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isConsumed = false;
		switch(item.getItemId()) {
		case android.R.id.home:
			isConsumed = true;
			// Up navigation clears the username as well as the password, while gotoHome by itself
			// clears only the password.
			PreferenceTools.setStringPreference(PreferenceTools.Pref.username, null);
			PreferenceTools.setStringPreference(PreferenceTools.Pref.password, null);
			gotoHome();
			break;
		default:
			isConsumed = super.onOptionsItemSelected(item);
		}
		return isConsumed;
	}
	
	public void submitBtnClick(View view) {
		dismissKeyboard();
		
		// get password fields
		EditText passwordField = (EditText) findViewById(R.id.reset_edit_password);
		EditText confirmatonPasswordField = (EditText) findViewById(R.id.reset_edit_password_confirmation);
		String password = passwordField.getText().toString();
		String confirmationPassword = confirmatonPasswordField.getText().toString();
		
		
		
		FormValidator validator = FormValidator.instance();
		boolean success = false;
		// The match check runs before the policy check, so a mismatch marks only the confirmation
		// field and skips validation.
		if(!password.equals(confirmationPassword)) {
			confirmatonPasswordField.setError(getString(R.string.text_password_error_new_not_equals_confirmation));
			confirmatonPasswordField.requestFocus();
		} else {
			String validatorResult = validator.validatePassword(password);
			// validatePassword returns the FormValidator.SUCCESS sentinel or a message. A failing
			// message is shown on both fields, and a pass clears errors left by earlier attempts.
			if(validatorResult.equals(FormValidator.SUCCESS)) {
				passwordField.setError(null);
				confirmatonPasswordField.setError(null);
				success = true;
			} else {
				passwordField.setError(validatorResult);
				confirmatonPasswordField.setError(validatorResult);
			}
		}
		
		if(success){
			changePassword(password);
		}
	}

	private void changePassword(String password) {
		AsyncTaskResultListener<Void> listener = new AsyncTaskResultListener<Void>(this) {
			@Override
			protected void doExecutionEnds(Throwable error, Void t) {
				// On success the form area is hidden and the success layout is shown in its place.
				if(error == null) {
					LinearLayout layoutSubmitting = (LinearLayout) findViewById(R.id.submitting_layout);
					LinearLayout layoutSuccess = (LinearLayout) findViewById(R.id.success_layout);
					layoutSubmitting.setVisibility(View.GONE);
					layoutSuccess.setVisibility(View.VISIBLE);
				} else {
					String errorMessage = StringTools.getErrorMessage(error);
					// On failure the form stays as it is, so the user can edit it and submit
					// again.
					Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_LONG).show();
				}
			}
		};
		// The new password is passed as the task argument.
		McdExecutor.executeHttp(new ChangePasswordAsyncTask(listener), password);
	}

	public void gotoHomeBtnClick(View view) {
		gotoHome();
	}
	
	/**
	 * Clears only the password preference; the username stays stored.
	 */
	private void gotoHome() {
		PreferenceTools.setStringPreference(PreferenceTools.Pref.password, null);
		NavigationHelper.navigateUpToHome(this);
	}
}
