/*
 * Application base class that sets up shared preferences, form validation, activity lifecycle
 * tracking, monitoring and the bitmap cache when the process starts, and gives static helpers to
 * the rest of the app. Subclasses supply the REST URL, languages, country and drawable class. The
 * nested ActivityLifecycleHandler counts started activities, and showAlert uses that count to
 * choose between opening a popup now and posting a notification. In the second case it parks the
 * popup intent, which the next resumed activity launches. restartApp clears the data holders and
 * relaunches the startup screen. Most static helpers read state assigned in onCreate, so they need
 * the application to have been created.
 */
package sg.com.brabera.mcdonalds.app;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.newrelic.agent.android.NewRelic;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.home.HomeGridActivity;
import sg.com.brabera.mcdonalds.activity.home.HomePagerActivity;
import sg.com.brabera.mcdonalds.activity.home.StartupActivity;
import sg.com.brabera.mcdonalds.activity.timer.TimerController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.FavouriteDataHolder;
import sg.com.brabera.mcdonalds.dataholder.NutritionMenuDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.mcdonalds.dataholder.StoreLocatorDataHolder;
import sg.com.brabera.mcdonalds.util.AnalyticsHelper;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.Constants.SettingKey;
import sg.com.brabera.mcdonalds.util.FormValidator;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;
import sg.com.brabera.mcdonalds.util.StringTools;

public abstract class McDApplication extends Application {

	/**
	 * Used as the notification id: showAlert posts under it and onActivityStarted cancels it, so
	 * at most one alert notification is shown at a time.
	 */
	private static int NOTIF_TIMEOUT = 1;
	/**
	 * Assigned at the start of onCreate; until then getContext and every static helper that uses
	 * it see null.
	 */
	private static McDApplication mContext;
	private static ActivityLifecycleHandler mLifecycleHandler;
	/**
	 * Only changed through setStarted; restartApp resets it to false. While false, showAlert does
	 * nothing for a backgrounded app.
	 */
	private static boolean mStarted = false;
	
	public McDApplication() {
		super();
	}
	
	public abstract String getRestServicesUrl();
	
	/**
	 * Override to provide the list of languages supported by the application.
	 * @return list of supported languages
	 */
	public abstract String[] getSupportedLanguages();
	
	public abstract String getCountry();
	
	public static McDApplication getContext() {
		return mContext;
	}
	
	@Override
	public void onCreate() {
		// Assigned before the other setup steps so that getContext already returns this instance
		// when they run.
		mContext = this;
		PreferenceTools.setSharedPreferences(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
		FormValidator.init(getApplicationContext());
		super.onCreate();

		mLifecycleHandler = new ActivityLifecycleHandler();
		registerActivityLifecycleCallbacks(mLifecycleHandler);

		// Timers are stopped both at process start and in onTerminate.
		TimerController.instance().stopAll();

		NewRelic.withApplicationToken(StringTools.getString(R.string.newrelic_token)).start(this);
		
		BitmapCache.initBitmapMemoryCache();
		// Pre-caching runs off the main thread, and only after initBitmapMemoryCache has created
		// the cache it fills.
		new AsyncTask<Void,Void,Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				BitmapCache.instance().preCacheMenuDrawables(getDrawableResourceClass());
				return null;
			}
		}.execute();

	}
	
	/**
	 * Override to provide the generated R.drawable class from your app, eg. sg.com.brabera.mcdonalds.R.drawable
	 */
	protected abstract Class<?> getDrawableResourceClass();

	/**
	 * Skipped when the default_font string is empty. Otherwise the same asset replaces three
	 * static Typeface fields through FontsOverride.
	 */
	public void updateFont() {
		String defaultFont = getString(R.string.default_font);
		if (!StringTools.isNullOrEmpty(defaultFont)) {
			Log.d(McDApplication.class,"Setting default font to : " + defaultFont);
			FontsOverride.setDefaultFont(this, "DEFAULT", defaultFont);
			FontsOverride.setDefaultFont(this, "MONOSPACE", defaultFont);
			FontsOverride.setDefaultFont(this, "SANS_SERIF", defaultFont);
		}
	}

	@Override
	public void onTerminate() {
		TimerController.instance().stopAll();
		super.onTerminate();
	}

	public static boolean isInForeground()
	{
	    // True while at least one activity is between onActivityStarted and onActivityStopped.
	    return mLifecycleHandler.mResumed > 0;
	}

	public static boolean isStarted()
	{
	    return mStarted;
	}

	public static void setStarted(boolean started)
	{
	    mStarted = started;
	}

	/*
	 * Shows the alert right away when the app is in the foreground; otherwise keeps it for the next resumed activity and posts a notification
	 */
	public static void showAlert(String title, String message, boolean goHome) {
		Intent popupAlert = new Intent(getContext(), PopupAlertActivity.class);
		popupAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		popupAlert.putExtra("GO_HOME", goHome);
		popupAlert.putExtra("TITLE", title);
		popupAlert.putExtra("MESSAGE", message);
		// There are three outcomes: foreground opens the popup now, started-but-background parks
		// it and posts a notification, and not started drops the alert.
		if (isInForeground())
			getContext().startActivity(popupAlert);
		else if (isStarted()) {	
			// Only the latest alert is kept: a second call before any resume overwrites the first,
			// and onActivityResumed launches the intent and then clears it.
			mLifecycleHandler.mPendingIntent = popupAlert;
			
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mLifecycleHandler.mLastStopped)
					.setSmallIcon(R.drawable.ic_notification)
					.setContentTitle(title)
					.setContentText(message)
					.setTicker(message)
					.setAutoCancel(true)
					.setShowWhen(true);
	
			// The first value is a delay and then on/off times alternate: wait 100 ms, buzz 200,
			// pause 100, buzz 200, pause 100, buzz 200, giving three pulses.
			long[] pattern = {100, 200, 100, 200, 100, 200};
			mBuilder.setVibrate(pattern);
			// Tapping the notification opens the home screen chosen by the layout setting, with
			// its parent activities placed on the back stack.
			Intent resultIntent = new Intent(getContext(), getHomeActivityClass());
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(getContext());
			stackBuilder.addNextIntentWithParentStack(resultIntent);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
			// extras instead of creating a new one per alert.
			PendingIntent resultPendingIntent =
					stackBuilder.getPendingIntent(
							0,
							PendingIntent.FLAG_UPDATE_CURRENT
							);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager =
				    (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(NOTIF_TIMEOUT, mBuilder.build());
		}
	}

	public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
		     
		private int mResumed;
		private Activity mLastCreated;
		private Activity mLastStopped;
		private Intent mPendingIntent;
		
		@Override
		public void onActivityCreated(Activity activity, Bundle bundle) {
			this.mLastCreated = activity;
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
			// Launching from an activity context here means the parked popup opens on top of
			// whichever screen resumes first.
			if(mPendingIntent != null) {
				activity.startActivity(mPendingIntent);
				mPendingIntent = null;
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity,
		        Bundle outState) {}

		@Override
		public void onActivityStarted(Activity activity) {
		    // Balanced by the decrement in onActivityStopped, so a paused but visible activity
		    // still counts as foreground, and a resume after a pause is not counted twice.
		    ++mResumed;
			NotificationManager mNotificationManager =
				    (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(NOTIF_TIMEOUT);
			
			//Reporting to analytics.
			AnalyticsHelper.activityStarts(activity);
			
		}

		@Override
		public void onActivityStopped(Activity activity) {
			// Paired with the increment in onActivityStarted. mLastStopped becomes the builder
			// context that showAlert uses for its notification.
			--mResumed;
			this.mLastStopped = activity;
		}
		
	}
	
	public static Activity getLastCreatedActivity()
	{
		return mLifecycleHandler.mLastCreated;
	}
	
    /**
     * The build date comes from the timestamp of the classes.dex entry inside the installed APK.
     * If any step throws, version or date stays null and is still passed to the app_version
     * format.
     */
    public static String getVersionString() {
		String version = null;
		String date = null;
		try {
		    version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		    ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 0);
		    ZipFile zf = new ZipFile(ai.sourceDir);
		    ZipEntry ze = zf.getEntry("classes.dex");
		    long time = ze.getTime();
		    zf.close();
		    date = SimpleDateFormat.getInstance().format(new java.util.Date(time));
		} catch(Exception e) {
			// Can't do much
		}
		return mContext.getString(R.string.app_version, version, date);
    }
	
    /**
     * Returns null when the package lookup fails.
     */
    public static Integer getVersionCode() {
		Integer versionCode = null;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch(Exception e) {
			// Can't do much
		}
		return versionCode;
    }
    
    /**
     * Data holders are cleared and the started flag reset before launching, so StartupActivity
     * begins from empty state. CLEAR_TOP and NEW_TASK plus finish() drop the caller.
     */
    public static void restartApp(Activity activity) {
		clearInstances();
		McDApplication.setStarted(false);
		Intent i = new Intent(activity, StartupActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(i);
		activity.finish();
    }
    
    private static void clearInstances() {
		ContentDataHolder.resetInstance();
		OrderMenuInstanceHolder.resetInstance();
		FavouriteDataHolder.resetInstance();
		NutritionMenuDataHolder.resetInstance();
		StoreLocatorDataHolder.resetInstance();
    }
    
    public static void cleanImageCache() {
    	// Example: stored 5 and setting 6 deletes cache/imgs and stores 6; the next call sees 6
    	// equal to 6 and does nothing.
    	long prefsUid = PreferenceTools.getLongPreference(Pref.static_uid);
    	long staticUid = ContentDataHolder.getLongSetting(SettingKey.static_uid);
    	if (prefsUid != staticUid) {
    		Log.d(McDApplication.class, "New UID " + staticUid + ", cleanup img cache...");
    		File f = new File(McDApplication.getContext().getCacheDir(), "imgs");
    		if (f.isDirectory()) {
    			deleteFolder(f);
    		}
    		PreferenceTools.setLongPreference(Pref.static_uid, staticUid);
    	}
    }
    
    public static void cleanRestCache() {
		Log.d(McDApplication.class, "cleanup rest cache...");
		// Cached REST responses live under cache/rest; the directory is removed unconditionally,
		// unlike the UID-gated image cleanup.
		File f = new File(McDApplication.getContext().getCacheDir(), "rest");
		if (f.isDirectory()) {
			Log.d(McDApplication.class, "Removing directory ...");
			deleteFolder(f);
		}
	}

	/**
	 * Depth-first: children are deleted before their folder because File.delete does not remove a
	 * non-empty directory. listFiles returns null for a non-directory or on an I/O error, and then
	 * only the folder itself is tried. Failed deletes are ignored.
	 */
	public static void deleteFolder(File folder) {
	    File[] files = folder.listFiles();
	    if(files!=null) {
	        for(File f: files) {
	            if(f.isDirectory()) {
	                deleteFolder(f);
	            } else {
	                f.delete();
	            }
	        }
	    }
	    folder.delete();
	}
	
	public static Class<? extends Activity> getHomeActivityClass() {
		// Compared case-insensitively with GRID; any other value, including null, selects the
		// pager layout.
		return Constants.HomeScreenLayout.GRID.name().equalsIgnoreCase(ContentDataHolder.getSetting(SettingKey.homescreen_layout)) ? HomeGridActivity.class : HomePagerActivity.class;
	}

	public static boolean isConnectedToWifi() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null and therefore false; mobile data also gives false, which
		// routes loads to the smaller pool.
		boolean connectedToWifi = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
		Log.d(McDApplication.class, "Wifi state: " + connectedToWifi);
		return connectedToWifi;
	}
	
	// Replaces the static Typeface fields through reflection to change the app-wide default font
	public static final class FontsOverride {
		public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
			final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
			replaceFont(staticTypefaceFieldName, regular);
		}

		/**
		 * A field that is missing or not accessible prints the stack trace and leaves that
		 * Typeface unchanged.
		 */
		protected static void replaceFont(String staticTypefaceFieldName, final Typeface newTypeface) {
	        try {
	            final Field staticField = Typeface.class
	                    .getDeclaredField(staticTypefaceFieldName);
	            staticField.setAccessible(true);
	            // The receiver is null because the field is static.
	            staticField.set(null, newTypeface);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
	    }
	}
}
