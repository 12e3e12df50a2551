package sg.com.brabera.mcdonalds.activity.videos;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import sg.com.brabera.mcdonalds.util.Log;

/**
 * Helper class for handling YouTube errors and basic player initialization.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity	implements YouTubePlayer.OnInitializedListener {

	/**
	 * Request code that links the recovery dialog to onActivityResult. Results for any other
	 * request code are ignored there.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 1;

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			// If the problem can be recognized and solved via a standard dialog
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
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
			getYouTubePlayerProvider().initialize(getDeveloperKey(), this);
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
	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
