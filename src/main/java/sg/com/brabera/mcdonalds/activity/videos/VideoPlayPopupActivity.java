/*
 * Shows one YouTube video in a popup screen. onCreate starts the player view's initialization with
 * the manifest API key, and the success callback cues the video named by the intent's EXTRA_VIDEO
 * extra. The same view is the provider the base class uses to retry after a recovery dialog.
 */
package sg.com.brabera.mcdonalds.activity.videos;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import sg.com.brabera.mcdonalds.R;

/**
 * Activity bootstraping YouTube player .
 */
public class VideoPlayPopupActivity extends YouTubeFailureRecoveryActivity  {

	public static String EXTRA_VIDEO = "video";

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.activity_video_play_popup);

		YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
		youTubeView.initialize(getDeveloperKey(), this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// A restored player keeps its earlier state, so the video is cued only on a fresh start.
		if (!wasRestored) {
			player.cueVideo(getIntent().getStringExtra(EXTRA_VIDEO));
			player.setFullscreenControlFlags(7);
		}
	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return (YouTubePlayerView) findViewById(R.id.youtube_view);
	}
}
