/*
 * Shows the list of mobile applications held by the content data holder. Each row gets a "new"
 * sticker when its package has no recorded view, or one recent enough under a configurable day
 * threshold, and its action button is filled in by a background install check. doOnCreate reads
 * the threshold from configuration, binds the adapter, and snapshots the view history before
 * asking PreferenceTools to update it, so the stickers reflect the state before this visit's
 * update. The button is hidden when a row is built and is shown again only by that row's
 * CheckAppInstalledAsyncTask. Resuming the screen redraws the rows, which repeats the install
 * checks.
 */
package sg.com.brabera.mcdonalds.activity.applications;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.controller.McdonaldsApplicationController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.util.ConfigurationTools;
import sg.com.brabera.mcdonalds.util.DateTimeTools;
import sg.com.brabera.mcdonalds.util.LoaderImageView;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.MobileApplication;

public class McDonaldsAppListActivity extends AbstractFragmentActivity {
	/**
	 * Kept negative so it can be added straight to today's date in isNew; it is static, so a value
	 * loaded from configuration stays in effect for later instances too.
	 */
	public 	static int DAYS_DIFFERENCE_BEFORE_APP_IS_OLD = -3;

	private PreferenceTools.ApplicationViewHistory currentViewHistory;

	private McDonaldsAppInfoArrayAdapter mArrayAdapter;
	List<MobileApplication> applications;

	@Override
	protected void doOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mcdonalds_app_list);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// A config value of "3" becomes -3; a non-numeric value makes Integer.parseInt throw
		// NumberFormatException, and an empty or missing value keeps the current threshold.
		String daysConfig = ConfigurationTools.getProperty("days_difference_before_app_is_old");
		if (!StringTools.isNullOrEmpty(daysConfig)) {
			DAYS_DIFFERENCE_BEFORE_APP_IS_OLD = Integer.parseInt(daysConfig) * -1 ;
		}

		applications = ContentDataHolder.instance().getApplications();
		mArrayAdapter = new McDonaldsAppInfoArrayAdapter(this, applications);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(mArrayAdapter);
		// The history is read before updateApplicationViewHistory is called, so the snapshot holds
		// the entries as they were before this visit's update.
		currentViewHistory = PreferenceTools.getApplicationViewHistory(this);
		PreferenceTools.updateApplicationViewHistory(this, applications);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mcdonalds_app_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public class McDonaldsAppInfoArrayAdapter extends ArrayAdapter<MobileApplication> {
		private LayoutInflater mLayoutInflater;
		private List<MobileApplication> mItems;

		public McDonaldsAppInfoArrayAdapter(Context ctx, List<MobileApplication> objects) {
			super(ctx, 0, objects);
			mItems = objects;
			mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * With no history entry the app counts as new. Otherwise today is moved back by the
		 * threshold and compared: with a threshold of -3 and today the 10th, now becomes the 7th,
		 * so a view on the 8th gives new and a view on the 6th does not.
		 */
		private boolean isNew(String packageName) {
			Calendar now = DateTimeTools.getCalendarInstance();
			Map<String, Calendar> map = currentViewHistory.getHistoryMap();
			boolean isNew = true;
			if (map.get(packageName) != null) {
				Calendar viewDateTime = map.get(packageName);
				now.add(Calendar.DATE, DAYS_DIFFERENCE_BEFORE_APP_IS_OLD);
				isNew = now.before(viewDateTime);
			}

			return isNew;
		}

		@Override
		public View getView(final int position,
				View convertView, ViewGroup parent) {
			final MobileApplication app = mItems.get(position);

			View view = convertView;
			// A null list entry returns convertView unchanged, which may itself be null.
			if (app != null) {
				// A fresh row is inflated on every call, so a recycled convertView is never reused
				// and each task gets its own row view.
				view = mLayoutInflater.inflate(
						R.layout.fragment_application_row, null);
				LoaderImageView imageView = (LoaderImageView) view
						.findViewById(R.id.app_drawable);
				TextView nameView = (TextView) view.findViewById(R.id.app_name);
				TextView typeView = (TextView) view.findViewById(R.id.app_type);

				nameView.setText(app.getAppName());
				typeView.setText(app.getAppType());
				imageView.setImageDrawable(app.getImage());
				if (isNew(app.getPackageName())) {
					view.findViewById(R.id.app_sticker).setVisibility(View.VISIBLE);
				}
				else {
					view.findViewById(R.id.app_sticker).setVisibility(View.GONE);
				}

				Button actionButton = (Button) view.findViewById(R.id.button_action);
				// Hidden until the install check for this row reports, so no label is shown before
				// the result is known.
				actionButton.setVisibility(View.GONE);
				McdExecutor.execute(new CheckAppInstalledAsyncTask(view), app);

				actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						McdonaldsApplicationController.startApplication(McDonaldsAppListActivity.this, app.getPackageName());
					}
				});
			}

			return view;
		}
	}

	@Override
	protected void doOnResume() {
		// Redrawing the list runs getView again for the visible rows, which starts new install
		// checks and refreshes the Open or Get It labels.
		mArrayAdapter.notifyDataSetChanged();
	}

	/**
	 * Holds the row it was started for and updates only that row's button and progress view on the
	 * UI thread.
	 */
	private class CheckAppInstalledAsyncTask extends AsyncTask<MobileApplication, Void, Boolean> {
		private final View mView;

		public CheckAppInstalledAsyncTask(View view) {
			mView = view;
		}

		@Override
		protected Boolean doInBackground(MobileApplication... params) {
			return McdonaldsApplicationController.isInstalled(params[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Button actionButton = (Button) mView.findViewById(R.id.button_action);

			// The Boolean result is unboxed here; true shows the open label and false the get-it
			// label.
			if (result) {
				actionButton.setText(R.string.button_open);
			} else {
				actionButton.setText(R.string.button_get_it);
			}

			actionButton.setVisibility(View.VISIBLE);
			// Hides the row's progress indicator once the button becomes visible.
			mView.findViewById(R.id.button_progress).setVisibility(View.GONE);

			super.onPostExecute(result);
		}


	}
}
