/*
 * Presents a form for changing the account password, with the password policy text shown beneath
 * the fields from the start. The save handler checks the three fields in a fixed order and stops
 * at the first failure, marking that field with an error and, in most cases, moving focus to it.
 * Only when every check passes does it start a background task with the new password. When the
 * task ends, an error is shown as a toast; otherwise the customer is logged out and the user is
 * sent to the home screen.
 */
package sg.com.brabera.mcdonalds.activity.preferences;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.controller.CustomerController;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.ChangePasswordAsyncTask;
import sg.com.brabera.mcdonalds.util.FormValidator;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.StringTools;

public class ChangePasswordActivity extends AbstractFragmentActivity {

	@Override
	protected void doOnCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_change_password);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The policy text comes from the shared FormValidator instance, so it matches the rules
		// that validatePassword applies later.
		final TextView pwValidation = (TextView)findViewById(R.id.change_password_password_policy);
		pwValidation.setText(FormValidator.instance().getPasswordPolicyAsString());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.change_password, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;
		switch (item.getItemId())
		{
			// The action bar's up arrow closes this screen and returns to whatever screen is
			// underneath it.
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
	 * The checks run in this order: old password empty, new password empty, confirmation empty,
	 * old password not matching the saved one, new password equal to the old one, confirmation
	 * different, and finally the policy. For example, a filled old password with an empty new
	 * password flags only the new field and leaves the confirmation field untouched.
	 */
	public void btnSavePasswordOnClick(View view)
	{
		// The keyboard is hidden before any error mark or toast appears.
		dismissKeyboard();

		EditText oldPasswordEt = (EditText) findViewById(R.id.change_password_old_password);
		String oldPassword = oldPasswordEt.getText().toString();

		EditText newPasswordEt = (EditText) findViewById(R.id.change_password_new_password);
		String newPassword = newPasswordEt.getText().toString();

		EditText newPasswordConfirmationEt = (EditText) findViewById(R.id.change_password_new_password_confirmation);
		String newPasswordConfirmation = newPasswordConfirmationEt.getText().toString();

		// For an empty field, the validator's message becomes the error text; focus moves to the
		// field whether or not a message was set.
		if (oldPassword.isEmpty())
		{
			String result = FormValidator.instance().validatePassword(oldPassword);
			if (!result.equals(FormValidator.SUCCESS))
			{
				oldPasswordEt.setError(result);
			}
			oldPasswordEt.requestFocus();

		}
		else if (newPassword.isEmpty())
		{
			String result = FormValidator.instance().validatePassword(newPassword);
			if (!result.equals(FormValidator.SUCCESS))
			{
				newPasswordEt.setError(result);
			}
			newPasswordEt.requestFocus();

		}
		else if (newPasswordConfirmation.isEmpty())
		{
			String result = FormValidator.instance().validatePassword(newPasswordConfirmation);
			if (!result.equals(FormValidator.SUCCESS))
			{
				newPasswordConfirmationEt.setError(result);
			}
			newPasswordConfirmationEt.requestFocus();

		}
		else if (!oldPassword.equals(PreferenceTools.getStringPreference(PreferenceTools.Pref.password)))
		{
			oldPasswordEt.setError(getString(R.string.text_password_error_old_wrong));
			oldPasswordEt.requestFocus();

		}
		else if (oldPassword.equals(newPassword))
		{
			newPasswordEt.setError(getString(R.string.text_password_error_old_equals_new));
			newPasswordEt.requestFocus();

		}
		else if (!newPassword.equals(newPasswordConfirmation))
		{
			newPasswordConfirmationEt.setError(getString(R.string.text_password_error_new_not_equals_confirmation));
			newPasswordConfirmationEt.requestFocus();

		}
		else
		{
			// The policy check comes last. Because the confirmation already equals the new
			// password at this point, one result covers both fields.
			String result = FormValidator.instance().validatePassword(newPassword);
			if (result.equals(FormValidator.SUCCESS))
			{
				// Clearing the marks removes errors left over from an earlier failed attempt.
				newPasswordEt.setError(null);
				newPasswordConfirmationEt.setError(null);

				if (result.equals(FormValidator.SUCCESS))
				{
					// The listener is bound to this activity, and doExecutionEnds receives either
					// the task's error or a normal completion.
					AsyncTaskResultListener<Void> resultListener = new AsyncTaskResultListener<Void>(this) {
						@Override
						protected void doExecutionEnds(Throwable error, Void result)
						{
							if (error != null)
							{
								Toast.makeText(ChangePasswordActivity.this, StringTools.getErrorMessage(error),
										Toast.LENGTH_LONG).show();
							}
							else
							{
								Toast.makeText(ChangePasswordActivity.this,
										ChangePasswordActivity.this.getString(R.string.text_password_update_successful), Toast.LENGTH_LONG).show();
								// On success the session is ended, so the user must sign in again
								// with the new password.
								CustomerController.instance().logOut();
								NavigationHelper.navigateUpToHome(getActivity());
							}
						}
					};
					// Only the new password is sent, because the old one has already been checked
					// against the stored value.
					new ChangePasswordAsyncTask(resultListener).execute(newPassword);
				}
				else
				{
					newPasswordEt.setError(result);
					newPasswordEt.requestFocus();
				}
			}
			else
			{
				// A policy failure puts the same message on both new-password fields and does not
				// move focus.
				newPasswordEt.setError(result);
				newPasswordConfirmationEt.setError(result);
			}
		}
	}

}
