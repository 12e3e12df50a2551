/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView (com.google.android.youtube.player),
 * as no video renderer can be had here. The view is blank. initialize() answers at once:
 * onInitializationSuccess with a player that only holds the cued video id, or, while a test has set
 * a failure with setInitializationFailure, onInitializationFailure with that result.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private static YouTubeInitializationResult initializationFailure;

    private final StandInPlayer player = new StandInPlayer();

    /**
     * Test hook: the result every initialize() fails with from now on; null (the default) succeeds.
     */
    public static void setInitializationFailure(YouTubeInitializationResult failure) {
        initializationFailure = failure;
    }

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (initializationFailure != null) {
            listener.onInitializationFailure(this, initializationFailure);
        } else {
            listener.onInitializationSuccess(this, player, false);
        }
    }

    /**
     * The id of the video last cued in this view's player, null before any.
     */
    public String getCuedVideoId() {
        return player.videoId;
    }

    private static class StandInPlayer implements YouTubePlayer {

        String videoId;
        int controlFlags;

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
        }

        @Override
        public void setFullscreenControlFlags(int controlFlags) {
            this.controlFlags = controlFlags;
        }
    }
}
