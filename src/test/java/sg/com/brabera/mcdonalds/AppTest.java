package sg.com.brabera.mcdonalds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import sg.com.brabera.mcdonalds.activity.home.StartupActivity;
import sg.com.brabera.mcdonalds.activity.timer.TimerController;
import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.controller.OrderMenuController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.FavouriteDataHolder;
import sg.com.brabera.mcdonalds.dataholder.NutritionMenuDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.mcdonalds.dataholder.StoreLocatorDataHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.util.ConfigurationTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;
import stubserver.StubServer;

/**
 * Base of the app's tests: the stub backend runs on the loopback port of the app's config, fresh
 * for each test; helpers start screens and wait for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String USER = "jane.tan@example.com";
    public static final String PASSWORD = "Secret123";

    static {
        // Android's HttpURLConnection is OkHttp's, not the JVM's own; once per JVM.
        try {
            java.net.URL.setURLStreamHandlerFactory(new okhttp3.OkUrlFactory(new okhttp3.OkHttpClient()));
        } catch (Error alreadySet) {
            // set by an earlier sandbox
        }
    }

    @Before
    public void startServer() throws Exception {
        if (Boolean.getBoolean("app.log")) {
            // mvn test -Dapp.log=true: the app's log on the console
            org.robolectric.shadows.ShadowLog.stream = System.out;
            java.lang.reflect.Field debuggable = sg.com.brabera.mcdonalds.util.Log.class.getDeclaredField("isDebuggable");
            debuggable.setAccessible(true);
            debuggable.set(null, true);
        }
        // As in a new process: no data, order, session, timers or started flag of an earlier test.
        McDApplication.setStarted(false);
        TimerController.instance().stopAll();
        OrderMenuController.setBrowseMode(false);
        ContentDataHolder.resetInstance();
        OrderMenuInstanceHolder.resetInstance();
        OrderDataHolder.resetInstance();
        UserSessionDataHolder.resetInstance().setSelectedDeliveryAddress(null);
        FavouriteDataHolder.resetInstance();
        NutritionMenuDataHolder.resetInstance();
        StoreLocatorDataHolder.resetInstance();
        McdExecutor.sLatestAsyncTasks.clear();
        if (StubServer.getServerUrl() == null) {
            startStubServer();
        }
        StubServer.reset();
    }

    /** Starts the stub backend on the loopback port of the app's config. */
    public static void startStubServer() throws java.io.IOException {
        StubServer.start(new java.net.URL(ConfigurationTools.getProperty("rest_services_url.0")).getPort());
    }

    /** Runs the app's background tasks and the main looper until both are idle. */
    public static void settle() {
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // AsyncTask's pool hands a task to an idle thread unseen until it runs: its serial
            // queue's active task tells.
            boolean busy = busy(McdExecutor.HTTP_THREAD_POOL_EXECUTOR) || busy(McdExecutor.HTTP_THREAD_POOL_EXECUTOR_3G)
                    || busy(AsyncTask.THREAD_POOL_EXECUTOR) || ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") != null;
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean busy(Object executor) {
        if (!(executor instanceof ThreadPoolExecutor)) {
            return false;
        }
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /** Boots the app as the launcher does, past the first-install terms, and returns where it lands. */
    public static Intent startApp() {
        PreferenceTools.setStringPreference(Pref.shown_t_and_c_on_app_first_install, "TRUE");
        return startAppFresh();
    }

    /** Starts StartupActivity, lets its startup task run, and returns the next screen's intent. */
    public static Intent startAppFresh() {
        McDApplication.setStarted(false);
        ActivityController<StartupActivity> startup = Robolectric.buildActivity(StartupActivity.class).setup();
        settle();
        return shadowOf(startup.get()).getNextStartedActivity();
    }

    /** Starts the screen the intent names and lets its loading finish. */
    public static <T extends Activity> T show(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    public static Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }
}
