package sg.com.brabera.mcdonalds;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.util.StringTools;

public class FullSystemMaintenanceActivity extends Activity {
	
	private final int SECONDS_TO_WAIT = 15;

	private Button btnRetry;
	private TextView countDownText;
	private RefreshCountdownTask countdownTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_full_system_maintenance);
		
		startTimer();
	}

	public void onRetryClick(View view) {
		McDApplication.restartApp(this);
	}
	
	@Override
	protected void onDestroy() {
		// A new screen starts its own countdown, so this one stops with its screen.
		countdownTask.cancel(true);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void startTimer() {
		btnRetry = (Button)findViewById(R.id.btnRetry);
		// Retry stays disabled until the countdown ends.
		btnRetry.setEnabled(false);
		
		btnRetry.setBackgroundColor(getResources().getColor(R.color.grey)); // make it look disabled
		
		countDownText = (TextView)findViewById(R.id.countDownText);
		
		countdownTask = new RefreshCountdownTask();
		countdownTask.execute(SECONDS_TO_WAIT);
	}
	
	/**
	 * Publishes the remaining seconds after each wait, so 15 shows 14 down to 0. Then it clears
	 * the text and re-enables retry on the UI thread.
	 */
	private class RefreshCountdownTask extends AsyncTask<Integer, Integer, Long> {

		@Override
		protected Long doInBackground(Integer... params) {
			int remaining = params[0];
			
			for (int i = 0; i < params[0] && !isCancelled(); i++) {
				// waitForOneSecond always returns 1, even when the sleep is cut short. Unless the
				// task is cancelled, the loop runs params[0] times and remaining ends at 0.
				remaining -= waitForOneSecond();
				
				publishProgress(remaining);
			}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... params) {
			countDownText.setText(StringTools.getString(R.string.please_try_again_in, params[0]));
		}
		
		@Override
		protected void onPostExecute(Long result) {
			countDownText.setText("");
			
			btnRetry.setEnabled(true); // re-enable button
			btnRetry.setBackgroundColor(getResources().getColor(R.color.yellow)); // remove disabled look
		}
	}
	
	private int waitForOneSecond() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
		
		return 1;
	}
	
	@Override
	public void onBackPressed() {
		// Back moves the task to the background instead of finishing, so this screen stays in
		// place.
		moveTaskToBack(true);
	}


}
