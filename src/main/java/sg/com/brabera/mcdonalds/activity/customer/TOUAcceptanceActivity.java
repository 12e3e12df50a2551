/*
 * Shows a link to the terms-and-conditions page with an agreement checkbox, and on agreement
 * either marks first-install acceptance locally or saves an acceptance date to the signed-in
 * customer's profile. The TNC page comes from ContentDataHolder, and LoadStaticPagesAsyncTask is
 * run first when it is not cached; if loading fails, the activity finishes. A configuration flag
 * and a stored preference decide which submit behaviour applies. Back and up navigation log the
 * customer out. After acceptance the activity starts the class passed in the NEXT_ACTIVITY extra,
 * or restarts the app when the saved preferred language differs from the current locale.
 */
package sg.com.brabera.mcdonalds.activity.customer;

import java.util.Calendar;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.controller.CustomerController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.LoadStaticPagesAsyncTask;
import sg.com.brabera.mcdonalds.tasks.SaveCustomerInfoAsyncTask;
import sg.com.brabera.mcdonalds.util.ConfigurationTools;
import sg.com.brabera.mcdonalds.util.ConfigurationTools.ConfigKey;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.Constants.IntentExtra;
import sg.com.brabera.mcdonalds.util.ConversionUtils;
import sg.com.brabera.mcdonalds.util.DateTimeTools;
import sg.com.brabera.mcdonalds.util.LocaleTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.StaticPage;
import sg.com.brabera.wos.rests.v2.data.business.CustomerInfo;

public class TOUAcceptanceActivity extends AbstractFragmentActivity {
	
	
	@Override
	protected void doOnCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_touacceptance);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// load t&c page, fetching static pages first if not yet available
		StaticPage tnc = ContentDataHolder.instance().getStaticPage(Constants.StaticPageCode.TNC.getCode());
		// A cached page is shown at once; otherwise the static pages are fetched and the holder is
		// read again once the fetch ends.
		if(tnc != null) {
			loadTOUacceptancePage(tnc);
		} else {
			AsyncTaskResultListener<Void> listener = new AsyncTaskResultListener<Void>(this) {
				@Override
				protected void doExecutionEnds(final Throwable error, Void result) {
					if(error != null) {
						String errorMessage = StringTools.getErrorMessage(error);
						Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
						// Without the page there is nothing to accept, so the activity closes
						// after the error toast.
						TOUAcceptanceActivity.this.finish();
					} else {
						// Read again from the holder, which the finished load task is expected to
						// have filled.
						StaticPage tnc = ContentDataHolder.instance().getStaticPage(Constants.StaticPageCode.TNC.getCode());
						loadTOUacceptancePage(tnc);
					}
				}
			};
			listener.setProgressDialogMessage(getString(R.string.progress_load_about));
			McdExecutor.executeHttp(new LoadStaticPagesAsyncTask(listener));
		}
	}
	
	private void loadTOUacceptancePage(final StaticPage page) {
		Button linkButton = (Button) findViewById(R.id.tou_link);
		linkButton.setText(page.getDescription());
		linkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link opens the about screen for this page's code, so the full terms can be
				// read before agreeing.
				NavigationHelper.goToAbout(TOUAcceptanceActivity.this, page.getPageCode());
			}
		});
		
		Button submitBtn = (Button) findViewById(R.id.tou_submit_button);
		final String entryPoint = ConfigurationTools.getProperty(ConfigKey.show_t_and_c_on_app_first_install);
		// A missing preference defaults to "FALSE", which counts as not yet shown.
		final String hasShownTnC = PreferenceTools.getStringPreference(Pref.shown_t_and_c_on_app_first_install, "FALSE");
		
		// First-install mode needs the config value exactly "TRUE", compared case-sensitively, and
		// terms not yet shown. Agreeing then only records a local flag and sends nothing to the
		// server.
		if(entryPoint != null && entryPoint.equals("TRUE") && (hasShownTnC == null || hasShownTnC.equals("FALSE"))) {
			submitBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) findViewById(R.id.tou_checkBox);
					if(checkBox != null) {
						if (checkBox.isChecked()){
							// The flag is set before forwarding so that later launches take the
							// profile-update branch.
							PreferenceTools.setStringPreference(Pref.shown_t_and_c_on_app_first_install,"TRUE");
							forwardToNextActivity();
						} else { 
							Toast.makeText(getBaseContext(), R.string.text_agree_tou_error_prompt, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			ActionBar actionBar = getActionBar();
			if(actionBar != null) {
				// The action bar is hidden in first-install mode, which removes up navigation and
				// the logout it performs.
				actionBar.hide();
			}
		} else { 
			submitBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) findViewById(R.id.tou_checkBox);
					if(checkBox != null) {
						if (checkBox.isChecked()){
							// Outside first-install mode, agreement is saved to the customer's
							// profile on the server.
							updateCustomerTOU();
						} else { 
							Toast.makeText(getBaseContext(), R.string.text_agree_tou_error_prompt, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
	}
	
	@Override
	public void onBackPressed() {
		// Leaving without agreeing counts as abandoning the sign-in, so the customer is logged out
		// before the default back handling.
		undoSignin();
		super.onBackPressed();
	}

	private void undoSignin() {
		CustomerController.instance().logOut();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.touacceptance, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isConsumed = false;
		switch(item.getItemId()) {
		case android.R.id.home:
			undoSignin();
			NavigationHelper.navigateUpToHome(this);
			isConsumed = true;
			break;
		default:
			isConsumed = super.onOptionsItemSelected(item);
		}
		return isConsumed;
	}
	
	private void updateCustomerTOU() {
		
		// The locale is captured before the save so it can be compared with the preferred language
		// afterwards.
		final String currentLocale = LocaleTools.getLocaleAsString();
		
		CustomerInfo customerInfo = UserSessionDataHolder.instance().getCustomerInfo();
		Calendar nowDateTime = DateTimeTools.getCalendarInstance();
		// The acceptance timestamp is written into the session's CustomerInfo, which is then sent
		// as the task argument.
		customerInfo.setTouAcceptanceDate(ConversionUtils.getDateAsISO8601String(nowDateTime.getTime()));
		
		AsyncTaskResultListener<Void> listener = new AsyncTaskResultListener<Void>(this) {
			@Override
			protected void doExecutionEnds(Throwable error, Void success) {
				if(error != null) {
					// On failure two long toasts show, one generic and one with the error details;
					// the activity stays open so the user can try again.
					Toast.makeText(getActivity(), TOUAcceptanceActivity.this.getString(R.string.text_profile_update_fail), Toast.LENGTH_LONG).show();
					Toast.makeText(getActivity(), StringTools.getErrorMessage(error), Toast.LENGTH_LONG).show();
				} else {
					//need to compare if locale have been changed
					CustomerInfo customerInfo = UserSessionDataHolder.instance().getCustomerInfo();
					// A preferred language that differs from the current locale, ignoring case,
					// means resources must be reloaded, so the app restarts instead of moving on.
					if(!currentLocale.equalsIgnoreCase(customerInfo.getPreferredLanguage())) {
						
						//restart app so that updated locale will be reloaded
						McDApplication.restartApp(getActivity());
					} else {
						//navigating
						forwardToNextActivity();
					}
					// The success toast is shown after either the restart or the forward has been
					// started.
					Toast.makeText(getActivity(), TOUAcceptanceActivity.this.getString(R.string.text_agree_tnc_success_message), Toast.LENGTH_LONG).show();
				}
			}
		};
		McdExecutor.executeHttp(new SaveCustomerInfoAsyncTask(listener), customerInfo);
	}
	
	private void forwardToNextActivity() {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> nextActivity = (Class<? extends Activity>) getIntent().getSerializableExtra(IntentExtra.NEXT_ACTIVITY.name());
		if(nextActivity != null) {
			startActivity(new Intent(this, nextActivity));
		}
		// The activity finishes even when no next class was given, so it does not stay on the back
		// stack.
		finish();
	}
}
