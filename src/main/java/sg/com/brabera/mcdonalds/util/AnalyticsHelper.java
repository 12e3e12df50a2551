/*
 * Keeps one Google Analytics tracker per TrackerName in a static map and sends a screen view named
 * after the activity's simple class name to each tracker created. Trackers are created lazily from
 * a content setting and two string resources, and any whose id is empty is skipped. Because
 * activityStarts reruns initTrackers each time, a tracker whose id becomes available later is
 * added on a later start.
 */
package sg.com.brabera.mcdonalds.util;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;

public class AnalyticsHelper {

    /**
     * Unsynchronized static map; it holds only trackers whose id was non-empty, so it has 0 to 3
     * entries.
     */
    static Map<TrackerName, Tracker> sTrackers = new HashMap<TrackerName, Tracker>();

    public enum TrackerName {
        TRACKER_BRABERA_ALL,
        TRACKER_BRABERA_SPECIFIC,
        TRACKER_MARKET,
    }

    public static void initTrackers() {

        // Needs the content settings; while getSettings returns null, creation is retried on every
        // call.
        if (sTrackers.get(TrackerName.TRACKER_MARKET) == null) {
            if (ContentDataHolder.getSettings() != null) {
                String defaultTracker = ContentDataHolder.getSetting(Constants.SettingKey.analytics_tracker_id);

                if (!StringTools.isNullOrEmpty(defaultTracker)) {
                    Log.d(AnalyticsHelper.class, "Creating marketTracker - " + defaultTracker);
                    GoogleAnalytics analytics = GoogleAnalytics.getInstance(McDApplication.getContext());
                    sTrackers.put(TrackerName.TRACKER_MARKET, analytics.newTracker(defaultTracker));
                }
            }
        }

        if (sTrackers.get(TrackerName.TRACKER_BRABERA_ALL) == null) {
            // The two remaining tracker ids come from string resources, so they can be set without
            // content settings.
            String defaultTracker = StringTools.getString(R.string.tracker_brabera_all);

            if (!StringTools.isNullOrEmpty(defaultTracker)) {
                Log.d(AnalyticsHelper.class, "Creating debugTracker for TRACKER_BRABERA_ALL - " + defaultTracker);
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(McDApplication.getContext());
                sTrackers.put(TrackerName.TRACKER_BRABERA_ALL, analytics.newTracker(defaultTracker));
            }
        }

        if (sTrackers.get(TrackerName.TRACKER_BRABERA_SPECIFIC) == null) {
            String defaultTracker = StringTools.getString(R.string.tracker_brabera_specific);

            if (!StringTools.isNullOrEmpty(defaultTracker)) {
                Log.d(AnalyticsHelper.class, "Creating debugTracker for TRACKER_BRABERA_SPECIFIC " + defaultTracker);
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(McDApplication.getContext());
                sTrackers.put(TrackerName.TRACKER_BRABERA_SPECIFIC, analytics.newTracker(defaultTracker));
            }
        }
    }

    public static void activityStarts(Activity activity) {
        AnalyticsHelper.initTrackers();
        // Sends only to the trackers created so far; with none, nothing is sent.
        for (Tracker tracker : sTrackers.values()) {
            activityStarts(tracker, activity);
        }
    }

    private static void activityStarts(Tracker tracker, Activity activity) {
        Log.d(AnalyticsHelper.class, "Activity starts : " + activity.getClass().getSimpleName());
        // The screen name stays set on the tracker, so later hits on that tracker also carry it.
        tracker.setScreenName(activity.getClass().getSimpleName());
        tracker.send((new HitBuilders.ScreenViewBuilder()).build());
    }
}
