package sg.com.brabera.mcdonalds.activity.videos;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.b;
import com.google.android.youtube.player.c;
import com.google.android.youtube.player.d;

import sg.com.brabera.mcdonalds.util.Log;

/**
 * Helper class for handling YouTube errors and basic player initialization.
 */
public abstract class YouTubeFailureRecoveryActivity extends b	implements d.a_2 {

	/**
	 * Request code that links the recovery dialog to onActivityResult. Results for any other
	 * request code are ignored there.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 1;

	@Override
	public void onInitializationFailure(d.b provider, c errorReason) {
		if (errorReason.a()) {
			// If the problem can be recognized and solved via a standard dialog
			errorReason.a(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			// Errors that cannot be recovered only show the reason's text, and no retry follows.
			String errorMessage = errorReason.toString();
			Toast.makeText(this,	errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,	Intent intent) {
		// The retry runs for any result code, including a dialog the user cancelled.
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// Retry initialization if user performed a recoverable action
			getYouTubePlayerProvider().a(getDeveloperKey(), this);
		}
	}

	/**
	 * Obtains the API key from the Android Manifest
	 */
	protected String getDeveloperKey() {
		
		String developerKey;
		// Any failure, including an app with no meta-data bundle, is logged and gives null. That
		// null is passed unchanged to the player initialization.
		try {
		  ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
	      Bundle aBundle = ai.metaData;
	      developerKey =  aBundle.getString("com.google.android.youtube.API_KEY");	 
		 }catch (Exception e) {
		      Log.e(getClass(), "Youtube key not found");
		      developerKey = null;
		 }
		return developerKey;
		
	}

	/**
	 * Subclasses return the view to initialize again after recovery.
	 */
	protected abstract d.b getYouTubePlayerProvider();
}
