package sg.com.brabera.mcdonalds.activity.customer;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.backend.CustomerRestProxy;
import sg.com.brabera.mcdonalds.tasks.AbstractAsyncTask;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.util.FormValidator;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.StringTools;

/**
 * Activates a newly registered account. Opened by StartupActivity for an activation link
 * (registerActivate.do); the link's query parameters carry the user name and the activation code,
 * which prefill the form.
 */
public class ActivateActivity extends AbstractFragmentActivity {

	/** Query parameter of the activation link holding the user name. */
	public static final String PARAM_USER_NAME = "userName";
	/** Query parameter of the activation link holding the activation code. */
	public static final String PARAM_ACTIVATION_CODE = "activationCode";

	private String mUserName;

	@Override
	protected void doOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_activate);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		String activationCode = null;
		Uri data = getIntent().getData();
		if (data != null && data.isHierarchical()) {
			mUserName = data.getQueryParameter(PARAM_USER_NAME);
			activationCode = data.getQueryParameter(PARAM_ACTIVATION_CODE);
		}
		// Without a user name in the link, the last stored one is used.
		if (StringTools.isNullOrEmpty(mUserName)) {
			mUserName = PreferenceTools.getStringPreference(PreferenceTools.Pref.username);
		}
		Log.d(getClass(), "Activating " + mUserName);

		((TextView) findViewById(R.id.activate_userName)).setText(mUserName);
		if (!StringTools.isNullOrEmpty(activationCode)) {
			((EditText) findViewById(R.id.activate_edit_activation_code)).setText(activationCode);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case android.R.id.home:
			NavigationHelper.navigateUpToHome(this);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	public void activateBtnClick(View view) {
		dismissKeyboard();

		EditText codeField = (EditText) findViewById(R.id.activate_edit_activation_code);
		String activationCode = codeField.getText().toString().trim();
		String result = FormValidator.instance().validateForNonEmptyField(activationCode);
		if (!result.equals(FormValidator.SUCCESS)) {
			codeField.setError(result);
			codeField.requestFocus();
			return;
		}
		if (StringTools.isNullOrEmpty(mUserName)) {
			Toast.makeText(this, getString(R.string.error_default), Toast.LENGTH_LONG).show();
			return;
		}

		AsyncTaskResultListener<Void> listener = new AsyncTaskResultListener<Void>(this) {
			@Override
			protected void doExecutionEnds(Throwable error, Void result) {
				if (error == null) {
					Toast.makeText(ActivateActivity.this, getString(R.string.activate_successful), Toast.LENGTH_LONG).show();
					NavigationHelper.navigateUpToHome(ActivateActivity.this);
				} else {
					Toast.makeText(ActivateActivity.this, StringTools.getErrorMessage(error), Toast.LENGTH_LONG).show();
				}
			}
		};
		McdExecutor.executeHttp(new ActivateAsyncTask(listener), mUserName, activationCode);
	}

	/**
	 * Sends the user name (first parameter) and the activation code (second) to the server.
	 */
	private static class ActivateAsyncTask extends AbstractAsyncTask<String, Void, Void> {

		public ActivateAsyncTask(AsyncTaskResultListener<Void> listener) {
			super(listener);
		}

		@Override
		protected Void doDoInBackground(String... params) throws Exception {
			CustomerRestProxy.activateCustomer(params[0], params[1]);
			return null;
		}
	}
}
