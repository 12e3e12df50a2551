package sg.com.brabera.mcdonalds.activity.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.util.LoaderImageView;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.mcdonalds.util.SystemUiHider;
import sg.com.brabera.wos.rests.v2.data.business.Advertisement;

/**
 * A full-screen activity that shows and hides the system UI (i.e.
 * status bar and navigation/system bar) with user interaction.
 * 
 * @see SystemUiHider
 */
public class AdvertisementViewerActivity extends Activity {
    private Advertisement advertisement;
    private int actionId;

    private SystemUiHider mSystemUiHider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement_viewer);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        final View controlsView = findViewById(R.id.fullscreen_content_controls);
        final View contentView = findViewById(R.id.fullscreen_content);

        // Set up an instance of SystemUiHider to control the system UI for
        // this activity.
        mSystemUiHider = SystemUiHider.getInstance(this, contentView, SystemUiHider.FLAG_HIDE_NAVIGATION);

        mSystemUiHider.setup();
        mSystemUiHider.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {
            int mControlsHeight;
            int mShortAnimTime;

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
            public void onVisibilityChange(boolean visible) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    // If the ViewPropertyAnimator API is available
                    // (Honeycomb MR2 and later), use it to animate the
                    // in-layout UI controls at the bottom of the
                    // screen.
                    if (mControlsHeight == 0) {
                        mControlsHeight = controlsView.getHeight();
                    }
                    if (mShortAnimTime == 0) {
                        mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
                    }
                    // Visible slides the controls to their place; hidden pushes them down by their
                    // own height, e.g. a 120 px panel moves 120 px.
                    controlsView.animate().translationY(visible ? 0 : mControlsHeight).setDuration(mShortAnimTime);

                } else {
                    // If the ViewPropertyAnimator APIs aren't
                    // available, simply show or hide the in-layout UI
                    // controls.
                    controlsView.setVisibility(visible ? View.VISIBLE : View.GONE);

                }

            }
        });

        // Set up the user interaction to manually show or hide the system UI.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSystemUiHider.toggle();
            }
        });

        LoaderImageView myView = (LoaderImageView) contentView;
        // These keys must match the ones the caller uses when starting this activity.
        actionId = getIntent().getIntExtra("AdvertisementViewer_Action_Id", -1);
        advertisement = (Advertisement) getIntent().getSerializableExtra("AdvertisementView_Advertisement");

        //can't proceed if any missing
        if (advertisement == null || actionId < 0) {
            NavigationHelper.cancelAndFinish(this);
            return;
        }

        myView.setImageDrawable(advertisement.getImageUrl());

        Button action = (Button) findViewById(R.id.btnAdvertisementAction);
        action.setText(StringTools.getButtonLabel(advertisement));
        // The listener returns false, so the button still receives its normal click handling.
        action.setOnTouchListener(mDelayHideTouchListener);
    }

    /**
     * Touch listener for in-layout UI controls; it does not consume the event.
     */
    View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return false;
        }
    };

    Handler mHideHandler = new Handler();
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mSystemUiHider.hide();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            NavigationHelper.cancelAndFinish(this);
        }
        // True is returned for every item, so no item reaches super.
        return true;
    }

    /**
     * Launches the advertisement with the action id received in the intent.
     */
    public void onClick(View view) {
        NavigationHelper.launchAdvertisement(this, this.advertisement, this.actionId);
    }
}
