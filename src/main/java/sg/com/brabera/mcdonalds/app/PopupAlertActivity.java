package sg.com.brabera.mcdonalds.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import sg.com.brabera.mcdonalds.R;

/**
 * Shows an alert raised through McDApplication.showAlert: the TITLE and MESSAGE extras with an OK
 * button. When GO_HOME is true, OK also returns to the home screen.
 */
public class PopupAlertActivity extends AbstractFragmentActivity {

	@Override
	protected void doOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_alert_popup);
		((TextView) findViewById(R.id.dialog_title)).setText(getIntent().getStringExtra("TITLE"));
		((TextView) findViewById(R.id.dialog_message)).setText(getIntent().getStringExtra("MESSAGE"));
	}

	public void okBtnClick(View view) {
		if (getIntent().getBooleanExtra("GO_HOME", false)) {
			// Everything above the home screen is closed.
			Intent home = new Intent(this, McDApplication.getHomeActivityClass());
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
		}
		finish();
	}
}
