/*
 * Full-screen agreement page. Agreeing hands off to NavigationHelper.okAndFinish. Cancelling or
 * pressing back ends the screen with RESULT_CANCELED.
 */
package sg.com.brabera.mcdonalds.activity.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.NavigationHelper;

/**
 * Show the Personal Data Privacy Agreement 
 *
 */
public class PersonalDataPrivacyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data_privacy);
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the same path as the cancel button, so the caller sees a cancelled
		// result instead of the default.
		cancel();
	}

    /**
     * Public with a View parameter, the form that a layout's android:onClick attribute can bind
     * to.
     */
    public void onAgreeClick(View v) {
    	NavigationHelper.okAndFinish(this);
    }
    
    public void onCancelClick(View v) {
    	cancel();
    }
    
    private void cancel() {
    	setResult(RESULT_CANCELED);
    	finish();
    }
}
