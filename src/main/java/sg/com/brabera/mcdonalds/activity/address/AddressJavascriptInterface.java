/*
 * Lets the address page's JavaScript drive the edit activity's state machine through methods
 * exposed on the WebView. While the activity is LOADING, the page asks for the iframe URL and then
 * the init message, which hides the progress bar and moves the activity to LOADED. After that, the
 * page polls shouldSaveAddress to pick up a Save request, fetches the submit message, and posts
 * the frame's reply back through pushApaJsonMessage. Each method checks the activity's state
 * first, and returns null or false, or does nothing, when called in the wrong state.
 */
package sg.com.brabera.mcdonalds.activity.address;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.util.List;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.address.AddressEditActivity.State;
import sg.com.brabera.mcdonalds.controller.ApaAddressController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.JsonHelper;
import sg.com.brabera.mcdonalds.util.LocaleTools;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.apa.data.ApaAddress;
import sg.com.brabera.wos.apa.data.ApaMessage;
import sg.com.brabera.wos.rests.v2.data.business.AddressField;
import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;

public class AddressJavascriptInterface
{
	AddressEditActivity mActivity;
	/**
	 * Null when a new address is being added; the init message then carries no address.
	 */
	final AddressInfo mAddressInfo;
	
	AddressJavascriptInterface(AddressEditActivity activity, AddressInfo addressInfo)
	{
		mActivity = activity;
		mAddressInfo = addressInfo;
	}
	
	@JavascriptInterface
	public boolean isSubmitButtonInFrame()
	{
		return false;
	}
	
	@JavascriptInterface
	@Deprecated
	public String getApaServiceEndpoint()
	{
		return getApaIframeUrl();
	}
	
	@JavascriptInterface
	public String getApaIframeUrl()
	{
		String iframURL = null;
		
		// The URL is handed out only while LOADING, so later calls get null. The <LANG>
		// placeholder becomes the locale's language code, for example "en".
		if (mActivity.getState() == State.LOADING)
		{
			iframURL = ContentDataHolder.getSetting(Constants.SettingKey.apa_mobile_iframe_url);
			Log.d(AddressJavascriptInterface.class, "APA iframeURL = "+ iframURL);
			iframURL = iframURL.replaceAll("<LANG>", LocaleTools.getLocale().getLanguage());

		}
		
		return iframURL;
	}
	
	@JavascriptInterface
	public String getInitApaFrameJsonMessage()
			throws JsonProcessingException
	{
		String message = null;
		State state = mActivity.getState();
		try
		{
			if (state == State.LOADING)
			{			
				if (mActivity != null)
				{
					// Script bridge calls arrive off the UI thread, so the view change is posted
					// to the main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {

							// Turn off the progress bar.
							mActivity.findViewById(R.id.progressBar).setVisibility(View.GONE);
						}
					});
				}
				
				ApaAddressController controller = ApaAddressController.instance();
				// Message type 1 initialises the APA frame.
				if (mAddressInfo != null)
				{
					message = controller.createApaMessage(1, controller.addressToApaAddress(mAddressInfo));
				}
				else
				{
					message = controller.createApaMessage(1, null);
				}
				Log.d(AddressJavascriptInterface.class, "Message to APA: "+message);
				
				// Leaving LOADING cancels the activity's two-minute timeout and shows the Save and
				// Delete items, and a repeated call now returns null.
				mActivity.setState(State.LOADED);
			}
		}
		catch (Exception e){
			// On failure the message stays null and the state stays LOADING, so the timeout can
			// still close the screen.
			Log.e(AddressJavascriptInterface.class, "Error", e);
		}
		
		return message;
	}	
	
	@JavascriptInterface
	public String getApaSubmitJsonMessage()
			throws JsonProcessingException
	{
		String message = null;
		// Outside LOADED, for example while SAVING, no submit message is built.
		if (mActivity.getState() == State.LOADED)
		{
			ApaAddressController controller = ApaAddressController.instance();
			// Message type 5 asks the APA frame to submit the address.
			message = controller.createApaMessage(5, null);
		}
		return message;
	}
	
	/**
	 * Queried from Javascript. Returns true once after a save was requested, moving the state back to LOADED.
	 */
	@JavascriptInterface
	public synchronized boolean shouldSaveAddress()
	{
		// Being synchronized, two overlapping polls through this object cannot both consume a
		// single UPDATE_REQUESTED.
		boolean result = false;
		if (mActivity.getState() == State.UPDATE_REQUESTED)
		{
			mActivity.setState(State.LOADED);
			result = true;
		}
		return result;
	}
	
	@JavascriptInterface
	public void pushApaJsonMessage(String jsonMessage) 
			throws JsonParseException, JsonMappingException, IOException
	{
		// Replies arriving in any other state are dropped, so a second submit during SAVING is not
		// saved twice.
		if (mActivity.getState() == State.LOADED)
		{
			ApaMessage apaMessage = JsonHelper.getObject(jsonMessage, ApaMessage.class);
			// Result code 1 means success.
			if (apaMessage.getResultCode().intValue() != 1)
			{
				try
				{
					final String errorMessage = StringTools.getStringResourceByName("error_apa_address");
					// This runs on the script bridge's thread; a toast needs the UI thread.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
						}
					});
				}
				catch(Exception e){}
				// ERROR hides Save and Delete, and later replies are ignored because they require
				// LOADED.
				mActivity.setState(State.ERROR);
				
			}
			else
			{
				ApaAddress apaAddress = JsonHelper.getObject(apaMessage.getBody(), ApaAddress.class);
				List<AddressField> addressFields = ApaAddressController.instance().apaElementsToAddressFields(apaAddress.getAddressElements());
				// The activity merges the phone fields, switches to SAVING and starts the server
				// save.
				mActivity.pushAddressFieldsInput(addressFields);
			}			
		}
		
	}
	
	
}
