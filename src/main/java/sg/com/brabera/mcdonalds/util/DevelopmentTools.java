/*
 * Shows a dialog of test servers from R.array.countries, titled with the one stored now. Picking
 * one logs the customer out, wipes all preferences, stores the chosen index and restarts the app.
 */
package sg.com.brabera.mcdonalds.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.controller.CustomerController;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;

public class DevelopmentTools {

	public static void selectDevelopmentServer(final Activity activity) {
		final String[] countries = activity.getResources().getStringArray(R.array.countries);
		int selected = PreferenceTools.getIntPreference(Pref.selected_test_server);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Dialog_Mcd);
		// The stored index is used directly on the array, so it must lie within the array's
		// bounds.
		builder.setTitle("Current : " + countries[selected]);
		builder.setItems(countries, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				CustomerController.instance().logOut();
				// Clearing comes before storing the index, so the new choice survives the wipe.
				PreferenceTools.clear();
				PreferenceTools.setIntPreference(Pref.selected_test_server, which);
				McDApplication.restartApp(activity);
			}
		});
		McdDialogHelper.createAndShow(builder);
	}
}
