package sg.com.brabera.mcdonalds.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.com.brabera.wos.rests.v2.data.MobileApplication;

/**
 * Static access to the app's shared preferences. The name of each {@link Pref} constant is its
 * preference key. A preference that was never stored reads as null, false or 0, unless the
 * caller passes its own default.
 */
public class PreferenceTools {

	/**
	 * Preference keys.
	 */
	public enum Pref {
		/** Login name of the stored customer */
		username,
		/** Password of the stored customer; present only while logged in */
		password,
		/** Language and country, e.g. "en-SG" */
		preferredLocale,
		/** Index into R.array.countries of the server the app talks to */
		selected_test_server,
		/** "TRUE" once the terms and conditions were shown on the first start */
		shown_t_and_c_on_app_first_install,
		haveRespondedToGMAPopup,
		no_of_times_home_tutorial_shown,
		/** Server's static uid the image cache was last cleaned for */
		static_uid
	}

	/**
	 * Name of the preferences file holding the first-seen time of each application.
	 */
	private static final String APPLICATION_VIEW_HISTORY = "application_view_history";

	private static SharedPreferences sharedPreferences;

	/**
	 * Must be called before any other method, which McDApplication.onCreate does.
	 */
	public static void setSharedPreferences(SharedPreferences preferences) {
		sharedPreferences = preferences;
	}

	public static String getStringPreference(Pref pref) {
		return getStringPreference(pref, null);
	}

	public static String getStringPreference(Pref pref, String defaultValue) {
		return sharedPreferences.getString(pref.name(), defaultValue);
	}

	/**
	 * A null value removes the preference.
	 */
	public static void setStringPreference(Pref pref, String value) {
		if (value == null) {
			sharedPreferences.edit().remove(pref.name()).apply();
		} else {
			sharedPreferences.edit().putString(pref.name(), value).apply();
		}
	}

	public static boolean getBooleanPreference(Pref pref) {
		return sharedPreferences.getBoolean(pref.name(), false);
	}

	public static void setBooleanPreference(Pref pref, boolean value) {
		sharedPreferences.edit().putBoolean(pref.name(), value).apply();
	}

	public static int getIntPreference(Pref pref) {
		return sharedPreferences.getInt(pref.name(), 0);
	}

	public static void setIntPreference(Pref pref, int value) {
		sharedPreferences.edit().putInt(pref.name(), value).apply();
	}

	public static long getLongPreference(Pref pref) {
		return sharedPreferences.getLong(pref.name(), 0L);
	}

	public static void setLongPreference(Pref pref, long value) {
		sharedPreferences.edit().putLong(pref.name(), value).apply();
	}

	/**
	 * Removes every preference.
	 */
	public static void clear() {
		sharedPreferences.edit().clear().apply();
	}

	/**
	 * The applications seen so far, each with the time it was first seen.
	 */
	public static ApplicationViewHistory getApplicationViewHistory(Context context) {
		SharedPreferences history = context.getSharedPreferences(APPLICATION_VIEW_HISTORY, Context.MODE_PRIVATE);
		Map<String, Calendar> historyMap = new HashMap<String, Calendar>();
		for (Map.Entry<String, ?> entry : history.getAll().entrySet()) {
			if (entry.getValue() instanceof Long) {
				Calendar firstSeen = Calendar.getInstance();
				firstSeen.setTimeInMillis((Long) entry.getValue());
				historyMap.put(entry.getKey(), firstSeen);
			}
		}
		return new ApplicationViewHistory(historyMap);
	}

	/**
	 * Records now as the first-seen time of each given application not seen before. Applications
	 * already in the history keep their time.
	 */
	public static void updateApplicationViewHistory(Context context, List<MobileApplication> applications) {
		if (applications == null) {
			return;
		}
		SharedPreferences history = context.getSharedPreferences(APPLICATION_VIEW_HISTORY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = history.edit();
		long now = System.currentTimeMillis();
		for (MobileApplication application : applications) {
			String packageName = application.getPackageName();
			if (packageName != null && !history.contains(packageName)) {
				editor.putLong(packageName, now);
			}
		}
		editor.apply();
	}

	/**
	 * First-seen time per application, keyed by package name.
	 */
	public static class ApplicationViewHistory {
		private final Map<String, Calendar> historyMap;

		public ApplicationViewHistory(Map<String, Calendar> historyMap) {
			this.historyMap = historyMap;
		}

		public Map<String, Calendar> getHistoryMap() {
			return historyMap;
		}
	}
}
