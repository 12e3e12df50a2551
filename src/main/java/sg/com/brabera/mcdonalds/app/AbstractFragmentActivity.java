/*
 * FragmentActivity base that applies the user locale before creation, new intents and resume, then
 * gates subclass hooks on the app having started. onCreate also sets the title from the manifest
 * label and updates the font before super.onCreate. Each gated method either runs its hook and
 * refreshes the options menu, or calls restartApp when McDApplication.isStarted() is false.
 */
package sg.com.brabera.mcdonalds.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import sg.com.brabera.mcdonalds.util.LocaleTools;

public abstract class AbstractFragmentActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle arg0) {
		LocaleTools.setUserLocale();
    	
    	PackageManager pm = getPackageManager();
    	try {
    	    ActivityInfo activityInfo = pm.getActivityInfo(getComponentName(), 0);
    	    // Titles the screen with this activity's manifest label; a NameNotFoundException is
    	    // caught and leaves the title unchanged.
    	    setTitle(getString(activityInfo.labelRes));
    	} catch (PackageManager.NameNotFoundException e) {
    	}
    	    	
    	McDApplication.getContext().updateFont();
		super.onCreate(arg0);
		if (McDApplication.isStarted()) {
	        doOnCreate(arg0);
	        invalidateOptionsMenu();
		} else {
			McDApplication.restartApp(this);
		}
	}
	
	@Override
	protected final void onNewIntent(Intent intent) {
	    LocaleTools.setUserLocale();
		if (McDApplication.isStarted()) {
	        invalidateOptionsMenu();
	        doOnNewIntent(intent);
		} else {
			McDApplication.restartApp(this);
		}
		super.onNewIntent(intent);
	}
	
	protected void doOnNewIntent(Intent intent) {
	}
	
	@Override
	protected final void onResume() {
	    LocaleTools.setUserLocale();
		if (McDApplication.isStarted()) {
			doOnResume();
			invalidateOptionsMenu();
		} else {
			McDApplication.restartApp(this);
		}
		// The superclass resume runs only after the hook or the restart.
		super.onResume();
	}
	
	protected void doOnResume() {
	}
	
	protected abstract void doOnCreate(Bundle arg0);
	
	/**
	 * The View parameter lets layout XML bind this as an onClick handler.
	 */
	public void dismissKeyboard(View view) {
		dismissKeyboard();
	}
	
	public void dismissKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    // With no focused view there is no window token, so nothing is hidden.
	    if (getCurrentFocus()!=null)
	       imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
}
