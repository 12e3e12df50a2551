/*
 * Drives VideoPlayPopupActivity through NavigationHelper.launchAdvertisement with an action_video
 * advertisement and reads the video cued on the YouTubePlayerView. setInitializationFailure is
 * static, so the @After method clears it for the next test. The retry test also clears it before
 * pressing the dialog's button, so the second initialization succeeds. The recovery path is the
 * positive button, settle(), the activity started for a result, and RESULT_OK handed back to the
 * popup.
 */
package sg.com.brabera.mcdonalds.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.videos.VideoPlayPopupActivity;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.wos.rests.v2.data.business.Advertisement;

/**
 * A video advertisement plays its video in the popup; when the player cannot start, the recovery
 * dialog is shown and the player is initialized again once the user comes back from it.
 */
public class VideoTest extends AppTest {

    @After
    public void playerWorks() {
        YouTubePlayerView.setInitializationFailure(null);
    }

    private static VideoPlayPopupActivity play(String video) {
        // This plain activity only launches the popup; its next started intent is what show()
        // opens.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Advertisement advertisement = new Advertisement();
        advertisement.setType("action_video");
        // The value is the id the player is expected to cue.
        advertisement.setValue(video);
        NavigationHelper.launchAdvertisement(from, advertisement, R.id.action_video);
        return show(VideoPlayPopupActivity.class, shadowOf(from).getNextStartedActivity());
    }

    private static String cued(VideoPlayPopupActivity popup) {
        return ((YouTubePlayerView) popup.findViewById(R.id.youtube_view)).getCuedVideoId();
    }

    @Test
    public void playsTheAdvertisedVideo() {
        assertEquals("Xy12Ab34", cued(play("Xy12Ab34")));
    }

    @Test
    public void failureShowsTheRecoveryDialogAndRetries() {
        YouTubePlayerView.setInitializationFailure(YouTubeInitializationResult.SERVICE_MISSING);
        VideoPlayPopupActivity popup = play("Xy12Ab34");
        // Nothing is cued while initialization fails.
        assertNull(cued(popup));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        YouTubePlayerView.setInitializationFailure(null);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent recovery = shadowOf(popup).getNextStartedActivityForResult().intent;
        // Handing RESULT_OK back is what makes the popup initialize the player again.
        shadowOf(popup).receiveResult(recovery, Activity.RESULT_OK, null);

        assertEquals("Xy12Ab34", cued(popup));
    }
}
