/*
 * Decides whether to show an upgrade prompt, then shows it as a non-cancelable dialog whose OK
 * button opens the upgrade URL from the settings. Both buttons record in preferences that the user
 * has responded. shouldShowGMAUpdateDialog reads that flag to suppress later prompts unless the
 * always-popup setting is on, and the force-upgrade setting removes the cancel button.
 */
package sg.com.brabera.mcdonalds.util;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.util.Constants.SettingKey;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;

public class GmaUpdateHelper {

	/**
	 * Returns false whenever the upgrade setting is off. Otherwise it returns true if the
	 * always-popup setting is on, and if not, true only while the user has not yet responded to an
	 * earlier prompt.
	 */
	public static boolean shouldShowGMAUpdateDialog() {
		boolean isOKToPopup = false;

		if (ContentDataHolder.getBooleanSetting(SettingKey.mobile_isgmaupgrade)) {
			if (ContentDataHolder.getBooleanSetting(SettingKey.is_always_popup_gma_upgrade)) {
				isOKToPopup = true;
			} else {
				if (PreferenceTools.getBooleanPreference(Pref.haveRespondedToGMAPopup)) {
					isOKToPopup = false;
				} else {
					isOKToPopup = true;
				}
			}
		}

		return isOKToPopup;
	}

	public static void showGMAUpdateDialog(final Context context) {
		showGMAUpdateDialog(context, null);
	}

	public static void showGMAUpdateDialog(final Context context, final Callback callback) {
		boolean is_force_gma_upgrade = ContentDataHolder.getBooleanSetting(SettingKey.is_force_gma_upgrade);

		Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);

		// Set message
		builder.setMessage(R.string.upgrade_gma_dialog_msg);

		// With force upgrade on, only the OK button exists, and since the dialog cannot be
		// cancelled the user can leave it only through OK.
		if (!is_force_gma_upgrade) {
			builder.setNegativeButton(R.string.upgrade_gma_cancel, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PreferenceTools.setBooleanPreference(Pref.haveRespondedToGMAPopup, Boolean.TRUE);
					dialog.dismiss();
					if (callback != null)
						callback.onDialogDismiss();
				}
			});
		}

		builder.setPositiveButton(R.string.upgrade_gma_ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The response is saved before the URL is opened, so it is recorded even when no
				// activity can handle the URL.
				PreferenceTools.setBooleanPreference(Pref.haveRespondedToGMAPopup, Boolean.TRUE);
				launchExternalSite(context);
				dialog.dismiss();
				if (callback != null)
					callback.onDialogDismiss();
			}
		});

		McdDialogHelper.createAndShow(builder);
	}

	private static void launchExternalSite(final Context context) {

		String appUrl = ContentDataHolder.getSetting(SettingKey.mobile_android_gma_upgrade_url);

		// A missing URL setting does nothing. Otherwise the intent is started only when at least
		// one activity resolves it, which avoids an ActivityNotFoundException.
		if (appUrl != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
			PackageManager packageManager = context.getPackageManager();
			List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
			boolean isIntentSafe = activities.size() > 0;
			// Start an activity if it's safe
			if (isIntentSafe) {

				context.startActivity(intent);
			}
		}
	}

	/** Interface definition for a callback to be invoked when a GMA update dialog is dismissed. */
	public interface Callback {

		/**
		 * Called after either button has dismissed the dialog.
		 */
		public void onDialogDismiss();
	}
}
