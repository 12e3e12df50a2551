package sg.com.brabera.mcdonalds.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.order.OrderActivity;
import sg.com.brabera.mcdonalds.activity.order.SelectDeliveryDetailsActivity;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.backend.RestServiceException;
import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.LoadCustomerDataAsyncTask;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.FormValidator;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.StringTools;

/**
 * Login screen. The entered credentials are stored as preferences, where the REST calls read them
 * as Basic credentials, and the customer data is loaded with them. A successful load means the
 * customer is logged in and the screen closes with RESULT_OK, going on to the order menu when the
 * NEXT_ACTIVITY extra asks for it; a customer who has not accepted the terms of use accepts them
 * first.
 */
public class LoginActivity extends AbstractFragmentActivity {

	@Override
	protected void doOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The last user name is offered again.
		String userName = PreferenceTools.getStringPreference(PreferenceTools.Pref.username);
		if (!StringTools.isNullOrEmpty(userName)) {
			((EditText) findViewById(R.id.username)).setText(userName);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	public void loginBtnClick(View view) {
		dismissKeyboard();

		EditText userNameField = (EditText) findViewById(R.id.username);
		EditText passwordField = (EditText) findViewById(R.id.password);
		String userName = userNameField.getText().toString().trim();
		String password = passwordField.getText().toString();

		String result = FormValidator.instance().validateForNonEmptyField(userName);
		if (!result.equals(FormValidator.SUCCESS)) {
			userNameField.setError(result);
			userNameField.requestFocus();
			return;
		}
		result = FormValidator.instance().validateForNonEmptyField(password);
		if (!result.equals(FormValidator.SUCCESS)) {
			passwordField.setError(result);
			passwordField.requestFocus();
			return;
		}

		PreferenceTools.setStringPreference(PreferenceTools.Pref.username, userName);
		PreferenceTools.setStringPreference(PreferenceTools.Pref.password, password);

		AsyncTaskResultListener<Void> listener = new AsyncTaskResultListener<Void>(this) {
			@Override
			protected void doExecutionEnds(Throwable error, Void result) {
				if (error == null) {
					Log.d(LoginActivity.class, "Customer logged in");
					setResult(RESULT_OK);
					// Ordering asked for the login first (NEXT_ACTIVITY): it goes on now.
					Class<?> nextActivity = (Class<?>) getIntent().getSerializableExtra(Constants.IntentExtra.NEXT_ACTIVITY.name());
					boolean ordering = nextActivity != null && OrderActivity.class.getSimpleName().equals(nextActivity.getSimpleName());
					if (StringTools.isNullOrEmpty(UserSessionDataHolder.instance().getCustomerInfo().getTouAcceptanceDate())) {
						// The terms are accepted first, then the screen goToOrderMenu would open.
						if (ordering) {
							getIntent().putExtra(Constants.IntentExtra.NEXT_ACTIVITY.name(),
									OrderController.instance().isOrderModeSelected() ? OrderActivity.class : SelectDeliveryDetailsActivity.class);
						}
						NavigationHelper.goToTOUActivity(LoginActivity.this);
						return;
					}
					if (ordering) {
						NavigationHelper.goToOrderMenu(LoginActivity.this);
					}
					finish();
				} else if (error instanceof RestServiceException
						&& ((RestServiceException) error).getCode() == Constants.ResponseCodes.PASSWORD_CHANGE_REQUIRED.getCode()) {
					// A temporary password was used: the credentials are kept, since the new
					// password is set with them.
					Toast.makeText(LoginActivity.this, getString(R.string.alert_temp_login), Toast.LENGTH_LONG).show();
					startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
					finish();
				} else {
					PreferenceTools.setStringPreference(PreferenceTools.Pref.username, null);
					PreferenceTools.setStringPreference(PreferenceTools.Pref.password, null);
					Toast.makeText(LoginActivity.this, StringTools.getErrorMessage(error), Toast.LENGTH_LONG).show();
				}
			}
		};
		McdExecutor.executeHttp(new LoadCustomerDataAsyncTask(listener));
	}
}
