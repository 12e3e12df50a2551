package sg.com.brabera.mcdonalds.activity.address;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.controller.AddressController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.DeleteCustomerAddressAsyncTask;
import sg.com.brabera.mcdonalds.tasks.SaveCustomerAddressAsyncTask;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.LocaleTools;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.mcdonalds.util.McdDialogHelper;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.AddressAlias;
import sg.com.brabera.wos.rests.v2.data.business.AddressField;
import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;

/**
 * Activity for the Add and Edit Address feature.
 * Mainly deals with the WebView that will be shown, and the 'Save' button that will be displayed at the actionbar.
 * The WebView content will mainly be the HTML file of the APA.
 * 
 * When no position in the address list is passed, a new address is created on save.
 * 
 */
public class AddressEditActivity extends AbstractFragmentActivity
{
	/*
	 * Sub classes and enums
	 */
	public static enum State { LOADING, // Waiting for WebView to finish loading
							   LOADED, // WebView finished loading, user can click on any buttons inside WebView
							   UPDATE_REQUESTED, // User requested the address to be saved
							   SAVING, // Waiting for HTTP response from address 'save'
							   ERROR, // Some error occured.
	};
	
	private class AddressAsyncTaskResultListener extends AsyncTaskResultListener<Void>
	{
		public AddressAsyncTaskResultListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void doExecutionEnds(Throwable throwable, Void result) {
			if (throwable != null)
			{
				Toast.makeText(AddressEditActivity.this, StringTools.getErrorMessage(throwable), Toast.LENGTH_SHORT).show();
				// Something went wrong, reset the state back to LOADED so that the user can try again.
				setState(State.LOADED);
				return;
			}
			else
			{
				Toast.makeText(AddressEditActivity.this, getString(R.string.text_addressbook_successful), Toast.LENGTH_SHORT).show();
			}
			
			// Pass on the RESULT_OK to the calling Activity.
			setResult(RESULT_OK);
			finish();
		}
	}
	
	private WebView webview;
	private AddressJavascriptInterface mJavascriptInterface;
	private State mState;
	// The address being edited; null when a new address is being added.
	private AddressInfo mAddressInfo = null;
	private Handler  mHandler = new Handler();
	
	/**
	 * Handles the 'Loading' state timeout. This is needed so that if the web page does not render properly, there will be no
	 * infinite wait for the page to be completed loaded.
	 */
	private Runnable  mTimeoutRunnable = new Runnable() {
		
		@Override
		public void run()
		{
			Toast.makeText(AddressEditActivity.this, getString(R.string.error_default), Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	};
	
	@Override
	protected void onDestroy() {
		// A timeout still queued for this screen ends with it.
		mHandler.removeCallbacks(mTimeoutRunnable);
		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void doOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_address_edit);
		setState(State.LOADING);
		
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		AddressInfo addressInfo = null;
		int position = getIntent().getIntExtra(Constants.IntentExtra.POSITION_IN_LIST.name(), -1);
		
		if (position > -1)
		{
			addressInfo = UserSessionDataHolder.instance().getCustomerAddressBook().get(position);
		}
		
		mAddressInfo = addressInfo;
		
		if (mAddressInfo != null)
		{
			/*
			 * The phone number and extension are also added as address fields, so that the APA page
			 * can find them among mAddressInfo.getAddressFields().
			 */
			String strPhoneNumber = mAddressInfo.getPhoneNumber();
			String strPhoneExt = mAddressInfo.getPhoneExtension();
			if (strPhoneNumber != null)
			{
				AddressField addressField = new AddressField();
				AddressAlias alias = new AddressAlias();
				alias.setAliasCode(ContentDataHolder.getIntegerSetting(Constants.SettingKey.default_alias_type));
				alias.setValue(strPhoneNumber);
				List<AddressAlias> aliases = new ArrayList<AddressAlias>();
				aliases.add(alias);
				addressField.setAddressFieldCode(Constants.AddressElementType.PHONENUMBER.getCode());
				addressField.setAliases(aliases);
				mAddressInfo.getAddressFields().add(addressField);
			}
			if (strPhoneExt != null)
			{
				AddressField addressField = new AddressField();
				AddressAlias alias = new AddressAlias();
				alias.setAliasCode(ContentDataHolder.getIntegerSetting(Constants.SettingKey.default_alias_type));
				alias.setValue(strPhoneExt);
				List<AddressAlias> aliases = new ArrayList<AddressAlias>();
				aliases.add(alias);
				addressField.setAddressFieldCode(Constants.AddressElementType.PHONEEXTENSION.getCode());
				addressField.setAliases(aliases);
				mAddressInfo.getAddressFields().add(addressField);
			}
		}
		
		webview = (WebView)findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		mJavascriptInterface = new AddressJavascriptInterface(this, mAddressInfo); // Need to pass this instance to the Javascript interface

		webview.addJavascriptInterface(mJavascriptInterface, "AddressInterface"); //$NON-NLS-1$
		webview.setWebChromeClient(new WebChromeClient() 
		{
			  public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				  Log.d(getClass(),  message + " -- From line "
		                             + lineNumber + " of "
		                             + sourceID);
			  }
		   });
		String url = ContentDataHolder.getSetting(Constants.SettingKey.apa_android_html_url);
		if (StringTools.isNullOrEmpty(url)) {
			url = "file:///android_asset/apa/address.html";
		}

		Log.d(AddressEditActivity.class, "APA URL: " + url);

		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Accept-Language", LocaleTools.getLocaleAsString());
		webview.clearCache(true);
		
		webview.getSettings().setDomStorageEnabled(true);
		
		// Geolocation
		webview.getSettings().setGeolocationEnabled(true);
		
		webview.setWebChromeClient(new WebChromeClient(){
			  public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
					callback.invoke(origin, true, false);
			  }
			  @Override
			  public boolean onJsAlert(WebView view, String url, String message,
					  final JsResult result) {
				  result.confirm();
				  return true;
			  }
		});
		webview.loadUrl(url, extraHeaders);
		CookieManager.getInstance().setAcceptCookie(true);
	}
	
	@Override	
	public void finish()
	{
		// HACK - Disable JS on finish so that APA frame will not respond with update message after activity is destroyed.
		if (webview != null)
		{
			webview.getSettings().setJavaScriptEnabled(false);
		}
		super.finish();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		List<AddressInfo> allAddresses = UserSessionDataHolder.instance().getCustomerAddressBook();
		if (allAddresses == null || allAddresses.size() <= 1)
		{
			// Do not show delete option when it is the only address in the address list.
			menu.findItem(R.id.action_delete_address).setVisible(false);
		}
		else
		{
			menu.findItem(R.id.action_delete_address).setVisible(mAddressInfo != null);
		}
		menu.findItem(R.id.action_save).setVisible(
				!ContentDataHolder.getBooleanSetting(Constants.SettingKey.apa_button_in_frame));
		// Disable the save and delete buttons if the page is not yet finish loading.
		if (mState != State.LOADED)
		{
			menu.findItem(R.id.action_save).setVisible(false);
			menu.findItem(R.id.action_delete_address).setVisible(false);			
		}		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) 
		{
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.action_save:
			saveAddress();
			break;
		case R.id.action_delete_address:
			deleteAddress();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.address_edit, menu);
		return true;
	}

	/**
	 * Called with the address fields received from the APA. Updates the address and saves it to the server
	 * asynchronously.
	 * 
	 * @param addressFields
	 */
	public void pushAddressFieldsInput(List<AddressField> addressFields) 
	{
		if (mAddressInfo == null)
		{
			mAddressInfo = new AddressInfo();
		}
		
		mAddressInfo.setAddressFields(addressFields);
		
		/*
		 * Here we are updating the phoneNumber and phoneNumberExt for the AddressInfo before we send it to the server,
		 * using the phone number and extension elements from the APA.
		 */
		String strPhoneNumber = AddressController.instance().getAddressElement(mAddressInfo, Constants.AddressElementType.PHONENUMBER);
		String strPhoneNumberExt = AddressController.instance().getAddressElement(mAddressInfo, Constants.AddressElementType.PHONEEXTENSION);
		if (strPhoneNumber != null)
		{
			mAddressInfo.setPhoneNumber(strPhoneNumber);
		}
		if (strPhoneNumberExt != null)
		{
			mAddressInfo.setPhoneExtension(strPhoneNumberExt);
		}
		
		setState(State.SAVING);
		McdExecutor.executeHttp(
				new SaveCustomerAddressAsyncTask(
						new AddressAsyncTaskResultListener(this)), mAddressInfo);
	}
	

	private void saveAddress()
	{
		dismissKeyboard();
		setState(State.UPDATE_REQUESTED);
	}
	
	/**
	 * Deletes the current address if the user agrees to it through a confirmation dialog.
	 */
	private void deleteAddress()
	{
		dismissKeyboard();
		
		boolean isDeleting = false;
		final AddressInfo selectedAddress = UserSessionDataHolder.instance().getSelectedDeliveryAddress();
		if (selectedAddress != null  
				&& mAddressInfo.getAddressType().equals(selectedAddress.getAddressType()))
		{
			isDeleting = true;
		}
		
		int message = R.string.text_confirm_delete_address;
		if (isDeleting) // The to be deleted address happens to be the currently selected address.
		{
			message = R.string.text_shopping_cart_will_be_lost;
		}
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.Dialog_Mcd);
		dialogBuilder
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(getString(R.string.action_delete_address))
		.setMessage(getString(message))
		.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setState(State.SAVING);
				findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
				dialog.dismiss();
				
				McdExecutor.executeHttp(
						new DeleteCustomerAddressAsyncTask(
								new AddressAsyncTaskResultListener(AddressEditActivity.this)), 
						                mAddressInfo.getAddressType());
				
			}
		})
			.setPositiveButton(getString(R.string.no), null);
		
		McdDialogHelper.createAndShow(dialogBuilder);
	}
	
	/**
	 * The state machine may change the state through different WebView/HTTP callbacks. Depending on the state,
	 * there may be different actions carried out and that is why we are triggering invalidateOptionsMenu here.
	 * @param newState
	 */
	public void setState(State newState)
	{
		Log.d(AddressEditActivity.class, "Changing state to: " + newState);
		mState = newState;
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				invalidateOptionsMenu();				
			}
		});
		
		/*
		 *  This will be removed if the state is not loading. It handles the timeout if the WebView does not
		 *  get to the LOADED state.
		 */
		if (mState == State.LOADING)
		{
			mHandler.postDelayed(mTimeoutRunnable, 1000*60*2);
		}
		else
		{
			mHandler.removeCallbacks(mTimeoutRunnable);
		}
		
	}
	
	public State getState()
	{
		return mState;
	}
}
