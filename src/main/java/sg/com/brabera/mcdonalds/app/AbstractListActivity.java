/*
 * ListActivity base with the same lifecycle as the FragmentActivity base. It sets the user locale,
 * the manifest title and the font before super.onCreate. Then it runs doOnCreate or restarts the
 * app, depending on McDApplication.isStarted(). onNewIntent and onResume are final and follow the
 * same pattern: locale first, then the hook and a menu refresh, or a restart.
 */
package sg.com.brabera.mcdonalds.app;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import sg.com.brabera.mcdonalds.util.LocaleTools;

public abstract class AbstractListActivity extends ListActivity {
	@Override
	protected void onCreate(Bundle arg0) {
		LocaleTools.setUserLocale();
		PackageManager pm = getPackageManager();
    	try {
    	    ActivityInfo activityInfo = pm.getActivityInfo(getComponentName(), 0);
    	    // A missing manifest entry is caught below and keeps the default title.
    	    setTitle(getString(activityInfo.labelRes));
    	} catch (PackageManager.NameNotFoundException e) {
    	}
    	    	
    	McDApplication.getContext().updateFont();
    	
		super.onCreate(arg0);
		// Locale and font are already set, so the hook's views use them.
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
		// The superclass call comes after the hook or the restart.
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
		// The superclass resume runs after the subclass hook.
		super.onResume();
	}
	
	protected void doOnResume() {
	}
	
	protected abstract void doOnCreate(Bundle arg0);
	
	/**
	 * Takes a View so a layout onClick attribute can call it.
	 */
	public void dismissKeyboard(View view) {
		dismissKeyboard();
	}
	
	public void dismissKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Hides the keyboard only when a view has focus, since its window token is needed.
	    if (getCurrentFocus()!=null)
	       imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
}
