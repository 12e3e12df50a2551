package sg.com.brabera.mcdonalds.activity.timer;

import android.os.Handler;
import android.os.Looper;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.FavouriteDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuDataHolder;
import sg.com.brabera.mcdonalds.util.Constants.SettingKey;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.mcdonalds.util.StringTools;

/**
 * Times the order session. Once the delivery details are chosen the order has new_order_timeout
 * minutes to be completed: alert_popup_minute minutes before the end the user is warned, and at
 * the end the order is dropped and the user is sent home. The timers run on the main looper, so
 * they may be scheduled from any thread.
 */
public class TimerController {

    private static final long MILLIS_PER_MINUTE = 60 * 1000L;

    private static TimerController sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized TimerController instance() {
        if (sInstance == null) {
            sInstance = new TimerController();
        }
        return sInstance;
    }

    /**
     * Cancels every pending timer.
     */
    public synchronized void stopAll() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Restarts the order timeout from now; a previous schedule is cancelled. Nothing is scheduled
     * when new_order_timeout is missing or not positive. The warning is scheduled only when
     * alert_popup_minute is positive and shorter than the timeout.
     */
    public synchronized void scheduleOrderTimeout() {
        stopAll();

        Integer timeoutMinutes = ContentDataHolder.getIntegerSetting(SettingKey.new_order_timeout);
        if (timeoutMinutes == null || timeoutMinutes <= 0) {
            Log.d(TimerController.class, "No order timeout set");
            return;
        }
        final Integer alertMinutes = ContentDataHolder.getIntegerSetting(SettingKey.alert_popup_minute);
        long timeoutMillis = timeoutMinutes * MILLIS_PER_MINUTE;

        if (alertMinutes != null && alertMinutes > 0 && alertMinutes < timeoutMinutes) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    McDApplication.showAlert(StringTools.getString(R.string.time_session_alert),
                            StringTools.getString(R.string.time_running_up_message, alertMinutes), false);
                }
            }, timeoutMillis - alertMinutes * MILLIS_PER_MINUTE);
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The order can no longer be completed: drop it before telling the user.
                OrderMenuDataHolder.resetInstance();
                OrderDataHolder.resetInstance();
                FavouriteDataHolder.resetInstance();
                McDApplication.showAlert(StringTools.getString(R.string.time_session_alert),
                        StringTools.getString(R.string.time_up_message), true);
            }
        }, timeoutMillis);

        Log.d(TimerController.class, "Order timeout in " + timeoutMinutes + " min, alert " + alertMinutes + " min before");
    }
}
