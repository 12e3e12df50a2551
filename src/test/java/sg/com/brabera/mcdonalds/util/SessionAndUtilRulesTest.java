/*
 * Checks utility and session rules against StubServer. StringTools.getErrorMessage must map
 * response codes and exceptions to string resources. PreferenceTools must read defaults for unset
 * keys and remove a key that is set to null. The application view history must keep first-seen
 * times. logOut must clear credentials, session, cart, cookie and the order timer, and
 * TimerController must warn before it drops an order. The settings in the timeout test are put on
 * the stub server before startApp(), and the last tests cover a missing date format and bitmap
 * sampling and reuse in LoaderImageView.
 */
package sg.com.brabera.mcdonalds.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.timer.TimerController;
import sg.com.brabera.mcdonalds.app.BitmapCache;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.app.PopupAlertActivity;
import sg.com.brabera.mcdonalds.backend.ContentRestProxy;
import sg.com.brabera.mcdonalds.backend.CustomerRestProxy;
import sg.com.brabera.mcdonalds.backend.RestServiceException;
import sg.com.brabera.mcdonalds.controller.CustomerController;
import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.tasks.LoadCustomerDataAsyncTask;
import sg.com.brabera.mcdonalds.util.Constants.ResponseCodes;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;
import sg.com.brabera.wos.rests.v2.data.MobileApplication;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItem;
import stubserver.StubServer;

/**
 * The rules the jobs rest on: error messages for failures, preferences before anything is stored,
 * the first-seen time of the applications, the session reset on logout and the order timeout.
 */
public class SessionAndUtilRulesTest extends AppTest {

    @Test
    public void failuresGetTheMessageOfTheirCode() throws Exception {
        PreferenceTools.setStringPreference(Pref.username, USER);
        PreferenceTools.setStringPreference(Pref.password, "wrong");
        try {
            // The wrong password makes the stub server refuse, so this call must throw
            // RestServiceException.
            CustomerRestProxy.getCustomerInfo();
            fail("wrong password accepted");
        } catch (RestServiceException e) {
            assertEquals(StringTools.getString(R.string.error_1004), StringTools.getErrorMessage(e));
        }
        // getErrorMessage takes a bare code as well as an exception; both forms are checked.
        assertEquals(StringTools.getString(R.string.error_10000), StringTools.getErrorMessage(ResponseCodes.CODE_CAPTCHA_VERIFICATION_FAILED.getCode()));
        assertEquals(StringTools.getString(R.string.error_maintenance), StringTools.getErrorMessage(new RestServiceException(ResponseCodes.ERROR_MAINTENANCE_FULL.getCode())));
        assertEquals(StringTools.getString(R.string.error_select_address), StringTools.getErrorMessage(ResponseCodes.NO_ADDRESS_SELECTED.getCode()));
        // a code without a message, a failure without a code, and one that is no REST failure
        assertEquals(StringTools.getString(R.string.error_default_rest), StringTools.getErrorMessage(-4242));
        assertEquals(StringTools.getString(R.string.error_default_rest), StringTools.getErrorMessage(new RestServiceException(new java.io.IOException())));
        assertEquals(StringTools.getString(R.string.error_default), StringTools.getErrorMessage(new IllegalStateException()));
    }

    @Test
    public void preferencesReadAsUnsetUntilStoredAndNullRemoves() {
        // Nothing is stored yet, so each getter gives its empty value (null, false, 0 or 0L) or
        // the default passed in.
        assertNull(PreferenceTools.getStringPreference(Pref.shown_t_and_c_on_app_first_install));
        assertEquals("en-SG", PreferenceTools.getStringPreference(Pref.preferredLocale, "en-SG"));
        assertFalse(PreferenceTools.getBooleanPreference(Pref.haveRespondedToGMAPopup));
        assertEquals(0, PreferenceTools.getIntPreference(Pref.no_of_times_home_tutorial_shown));
        assertEquals(0L, PreferenceTools.getLongPreference(Pref.static_uid));
        // Login state follows the stored password: setting it below makes isUserLoggedIn true with
        // no username stored.
        assertFalse(CustomerController.instance().isUserLoggedIn());

        PreferenceTools.setStringPreference(Pref.password, PASSWORD);
        assertTrue(CustomerController.instance().isUserLoggedIn());
        // Storing null removes the key, so the getter falls back to its null default and the user
        // counts as logged out again.
        PreferenceTools.setStringPreference(Pref.password, null);
        assertNull(PreferenceTools.getStringPreference(Pref.password, null));
        assertFalse(CustomerController.instance().isUserLoggedIn());
    }

    @Test
    public void viewHistoryKeepsTheFirstSeenTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Relies on the stub server listing at least two applications.
        List<MobileApplication> applications = ContentRestProxy.getMobileApplications();
        String first = applications.get(0).getPackageName();
        String second = applications.get(1).getPackageName();

        // Only the first application is recorded at first, so its time is set before the sleep.
        PreferenceTools.updateApplicationViewHistory(context, applications.subList(0, 1));
        Calendar firstSeen = PreferenceTools.getApplicationViewHistory(context).getHistoryMap().get(first);
        // Waiting 20 ms makes the second application's time strictly later, and the second update
        // must leave the first one's time as it was.
        Thread.sleep(20);
        PreferenceTools.updateApplicationViewHistory(context, applications);

        Map<String, Calendar> history = PreferenceTools.getApplicationViewHistory(context).getHistoryMap();
        assertEquals(firstSeen, history.get(first));
        assertTrue(history.get(second).after(firstSeen));
    }

    @Test
    public void logOutForgetsCredentialsSessionOrderAndTimers() throws Exception {
        startApp();
        PreferenceTools.setStringPreference(Pref.username, USER);
        PreferenceTools.setStringPreference(Pref.password, PASSWORD);
        // A null listener runs the task in the background; settle() is relied on to finish it
        // before the session is read.
        McdExecutor.executeHttp(new LoadCustomerDataAsyncTask(null));
        settle();
        assertEquals(USER, UserSessionDataHolder.instance().getCustomerInfo().getUserName());
        OrderController.instance().addItemToShoppingCart(new ShoppingCartItem());
        // A cart item, a cookie and a scheduled timer give logOut something to clear.
        OrderController.instance().saveCookieString("JSESSIONID=1");
        TimerController.instance().scheduleOrderTimeout();

        CustomerController.instance().logOut();

        assertFalse(CustomerController.instance().isUserLoggedIn());
        assertNull(PreferenceTools.getStringPreference(Pref.username));
        assertNull(UserSessionDataHolder.instance().getCustomerInfo());
        assertTrue(OrderController.instance().isShoppingCartEmpty());
        assertNull(OrderController.instance().getCookieString());
        // 31 minutes of main-looper time would let a still-scheduled order timeout fire and start
        // a popup; after logOut none may start.
        ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void orderTimeoutWarnsThenDropsTheOrder() throws Exception {
        // A 20-minute timeout with the warning 3 minutes before it puts the warning at minute 17
        // and the drop at minute 20.
        StubServer.setSetting("new.order.timeout", "20");
        StubServer.setSetting("alert.popup.minute", "3");
        startApp();
        assertEquals(Integer.valueOf(20), ContentDataHolder.getIntegerSetting(Constants.SettingKey.new_order_timeout));
        OrderController.instance().addItemToShoppingCart(new ShoppingCartItem());
        // scheduled from a worker thread, as the delivery-details task does
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                TimerController.instance().scheduleOrderTimeout();
            }
        });
        worker.start();
        // join() ensures the timer is scheduled before the main looper is advanced.
        worker.join();

        // 16 minutes is one short of the warning at 20 - 3 = 17, so no popup yet.
        ShadowLooper.idleMainLooper(16, TimeUnit.MINUTES);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        Intent warning = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PopupAlertActivity.class.getName(), warning.getComponent().getClassName());
        assertEquals(StringTools.getString(R.string.time_running_up_message, 3), warning.getStringExtra("MESSAGE"));
        // GO_HOME false and a cart still holding its item: the warning keeps the order.
        assertFalse(warning.getBooleanExtra("GO_HOME", true));
        assertFalse(OrderController.instance().isShoppingCartEmpty());

        // Minutes 17 to 20 reach the timeout, whose popup carries GO_HOME true and whose order is
        // emptied.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        Intent timeUp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StringTools.getString(R.string.time_up_message), timeUp.getStringExtra("MESSAGE"));
        assertTrue(timeUp.getBooleanExtra("GO_HOME", false));
        assertTrue(OrderController.instance().isShoppingCartEmpty());
    }

    @Test
    public void anAbsentSettingGivesTheCallersDefault() {
        startApp();
        // Removing date_format from the loaded settings forces the formatter onto its own default,
        // which the expected string shows as yyyy/MM/dd.
        ContentDataHolder.getSettings().remove(Constants.SettingKey.date_format.getKey());
        // Month 12 comes out as 12 in the string, so this method takes months 1 to 12 rather than
        // Calendar's 0-based months.
        Calendar day = DateTimeTools.getCalendarWithMonthAdjustment(2026, 12, 16);
        assertEquals("2026/12/16", ConversionUtils.getDateStringFromDate(day.getTime()));
    }

    @Test
    public void imagesAreSampledToTheirSizeAndAReusedViewShowsItsLatest() {
        BitmapFactory.Options large = new BitmapFactory.Options();
        large.outWidth = 2000;
        large.outHeight = 1500;
        // 8 is the largest power of two that keeps 2000x1500 at least 200x150 (250x187); 16 would
        // give 125x93.
        assertEquals(8, BitmapCache.calculateInSampleSize(large, 200, 150));

        LoaderImageView banner = (LoaderImageView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.activity_home_grid_cell, null).findViewById(R.id.banner);
        // nanoTime makes each run ask for URLs not requested before.
        String images = StubServer.getServerUrl() + "/images/reused_" + System.nanoTime();
        banner.setImageDrawable(images + "_latest.png", 48, 32);
        settle();
        // LoaderImageView shows its image in its first child.
        ImageView image = (ImageView) banner.getChildAt(0);
        Bitmap latest = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // reused while its earlier image still loads
        banner.setImageDrawable(images + "_earlier.png", 48, 32);
        // Both requests are made before settle(), so both loads are pending; the view must end up
        // with the latest URL's bitmap, the same instance as before, not the earlier image.
        banner.setImageDrawable(images + "_latest.png", 48, 32);
        settle();
        assertSame(latest, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }
}
