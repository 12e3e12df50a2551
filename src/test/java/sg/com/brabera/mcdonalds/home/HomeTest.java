package sg.com.brabera.mcdonalds.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.about.ContactUsActivity;
import sg.com.brabera.mcdonalds.activity.applications.McDonaldsAppListActivity;
import sg.com.brabera.mcdonalds.activity.customer.LoginActivity;
import sg.com.brabera.mcdonalds.activity.home.AdvertisementViewerActivity;
import sg.com.brabera.mcdonalds.activity.home.FixedSpeedScroller;
import sg.com.brabera.mcdonalds.activity.home.HomeGridActivity;
import sg.com.brabera.mcdonalds.activity.home.HomePagerActivity;
import sg.com.brabera.mcdonalds.activity.home.StartupActivity;
import sg.com.brabera.mcdonalds.activity.locator.StoreLocatorActivity;
import sg.com.brabera.mcdonalds.activity.order.OrderActivity;
import sg.com.brabera.mcdonalds.activity.order.SelectDeliveryDetailsActivity;
import sg.com.brabera.mcdonalds.activity.preferences.ProfileActivity;
import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.app.PopupAlertActivity;
import sg.com.brabera.mcdonalds.util.Constants.IntentExtra;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;
import stubserver.StubServer;

/**
 * The home screens the start lands on (grid and pager), with their drawer, action bar, overflow
 * popup, tutorial, advertisement taps, personal-data prompt and alerts.
 */
public class HomeTest extends AppTest {

    private static void logIn() {
        PreferenceTools.setStringPreference(Pref.username, USER);
        PreferenceTools.setStringPreference(Pref.password, PASSWORD);
    }

    private static void tutorialSeen() {
        PreferenceTools.setIntPreference(Pref.no_of_times_home_tutorial_shown, 1);
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static List<String> visibleItems(Menu menu) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(menu.getItem(i).getTitle().toString());
            }
        }
        return titles;
    }

    private static List<String> drawerEntries(ListView drawer) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            TextView entry = (TextView) row.findViewById(R.id.list_item_entry_title);
            titles.add(entry != null ? entry.getText().toString() : "[" + ((TextView) row.findViewById(R.id.list_item_section_text)).getText() + "]");
        }
        return titles;
    }

    @Test
    public void firstRunShowsTilesWithTheTutorialOverTheOpenDrawer() {
        HomeGridActivity home = show(HomeGridActivity.class, startApp());

        // five seed ads on two columns: spans from the ads, else the settings' defaults
        GridLayout grid = (GridLayout) home.findViewById(R.id.grid);
        assertEquals(2, grid.getColumnCount());
        assertEquals(5, grid.getChildCount());
        int width = home.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, grid.getChildAt(0).getLayoutParams().width);
        assertTrue(grid.getChildAt(1).getLayoutParams().width < width / 2);
        // an image tile shows the server's picture; a tile without one its label on a tile colour
        ImageView picture = (ImageView) ((ViewGroup) grid.getChildAt(0).findViewById(R.id.banner)).getChildAt(0);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
        View contactTile = grid.getChildAt(4);
        assertEquals("Contact us", ((Button) contactTile.findViewById(R.id.button_action)).getText().toString());
        List<Integer> colors = new ArrayList<Integer>();
        for (String color : home.getResources().getStringArray(R.array.random_tiles_colors)) {
            colors.add(Color.parseColor(color));
        }
        assertTrue(colors.contains(((ColorDrawable) contactTile.getBackground()).getColor()));

        // the guest's drawer, open under the tutorial
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        assertEquals(Arrays.asList("[Delivery]", "Order", "[Eat]", "Menu", "Store locator", "[Apps]", "Apps", "[About]",
                "More information", "Contact us", "About this app"), drawerEntries(drawer));
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        tutorial.findViewById(R.id.tutorialView).performClick();
        assertFalse(tutorial.isShowing());
        assertEquals(1, PreferenceTools.getIntPreference(Pref.no_of_times_home_tutorial_shown));

        drawer.performItemClick(drawer.getAdapter().getView(4, null, drawer), 4, 4);
        assertEquals(StoreLocatorActivity.class.getName(), started(home));

        // on one column, the ads two columns wide take the whole row
        StubServer.setSetting("mobile.android.homescreen.grid.columns", "1");
        grid = (GridLayout) show(HomeGridActivity.class, startApp()).findViewById(R.id.grid);
        assertEquals(5, grid.getChildCount());
        assertEquals(width, grid.getChildAt(0).getLayoutParams().width);

    }

    @Test
    public void actionBarAndOverflowFollowTheLogin() {
        tutorialSeen();
        HomeGridActivity home = show(HomeGridActivity.class, startApp());
        // a guest: no order (it needs a login), no language switch in a single-language market; the
        // server selection sits in the action bar's own overflow
        assertEquals(Arrays.asList("More", "Select server"), visibleItems(shadowOf(home).getOptionsMenu()));
        shadowOf(home).clickMenuItem(R.id.action_overflow);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(Arrays.asList("Log in"), visibleItems(popup.getMenu()));
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_login));
        assertEquals(LoginActivity.class.getName(), started(home));

        logIn();
        home = show(HomeGridActivity.class, startApp());
        // a seen tutorial leaves the drawer closed; consent given: no personal-data prompt
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("Order", "More", "Select server"), visibleItems(shadowOf(home).getOptionsMenu()));
        shadowOf(home).clickMenuItem(R.id.action_overflow);
        assertEquals(Arrays.asList("My profile", "Address book", "Track order", "Log out"), visibleItems(ShadowPopupMenu.getLatestPopupMenu().getMenu()));
        List<String> drawer = drawerEntries((ListView) home.findViewById(R.id.left_drawer));
        assertTrue(drawer.containsAll(Arrays.asList("Track order", "My profile", "Log out")));
        shadowOf(home).clickMenuItem(R.id.action_order); // no delivery details yet
        assertEquals(SelectDeliveryDetailsActivity.class.getName(), started(home));
    }

    @Test
    public void tappingAnAdDoesItsAction() {
        tutorialSeen();
        HomeGridActivity home = show(HomeGridActivity.class, startApp());
        GridLayout grid = (GridLayout) home.findViewById(R.id.grid);

        grid.getChildAt(1).findViewById(R.id.button_action).performClick(); // action_store_locator, value 102
        Intent locator = shadowOf(home).getNextStartedActivity();
        assertEquals("102", locator.getStringExtra(IntentExtra.STORE_NUMBER.name()));
        StoreLocatorActivity store = show(StoreLocatorActivity.class, locator);
        assertEquals("Tampines", ((TextView) store.findViewById(R.id.txtStoreName)).getText().toString());
        grid.getChildAt(4).findViewById(R.id.button_action).performClick(); // action_contact_us: the menu action
        assertEquals(ContactUsActivity.class.getName(), started(home));

        // an ad with a child shows the child, whose button does the action
        grid.getChildAt(3).findViewById(R.id.button_action).performClick();
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(AdvertisementViewerActivity.class.getName(), viewer.getComponent().getClassName());
        AdvertisementViewerActivity child = show(AdvertisementViewerActivity.class, viewer);
        Button action = (Button) child.findViewById(R.id.btnAdvertisementAction);
        assertEquals(child.getString(R.string.advertisment_action_applications), action.getText().toString());
        action.performClick();
        assertEquals(McDonaldsAppListActivity.class.getName(), started(child));
    }

    @Test
    public void pagerHomeShowsIndicatorsAndAdvancesByItself() throws Exception {
        tutorialSeen();
        StubServer.setSetting("mobile.android.homescreen.layout", "PAGER");
        Intent next = startApp();
        assertEquals(HomePagerActivity.class.getName(), next.getComponent().getClassName());
        HomePagerActivity home = show(HomePagerActivity.class, next);

        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        Field scroller = ViewPager.class.getDeclaredField("mScroller");
        scroller.setAccessible(true);
        assertTrue(scroller.get(pager) instanceof FixedSpeedScroller);

        LinearLayout indicators = (LinearLayout) home.findViewById(R.id.promoIndicators);
        assertEquals(5, indicators.getChildCount());
        assertEquals(R.drawable.scrubber_control_normal_holo, indicator(indicators, 0));
        assertEquals(R.drawable.scrubber_control_focused_holo, indicator(indicators, 1));

        View page = home.getSupportFragmentManager().getFragments().get(0).getView();
        Button action = (Button) page.findViewById(R.id.button_action);
        assertEquals(home.getString(R.string.advertisment_action_order), action.getText().toString());
        action.performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(OrderActivity.class, login.getSerializableExtra(IntentExtra.NEXT_ACTIVITY.name()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.scrubber_control_focused_holo, indicator(indicators, 0));
        assertEquals(R.drawable.scrubber_control_normal_holo, indicator(indicators, 1));
    }

    private static int indicator(LinearLayout indicators, int index) {
        return shadowOf(((ImageView) indicators.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void customerWithoutConsentIsAskedForItAndLedToTheProfile() {
        tutorialSeen();
        StubServer.removePrivacyInfo(USER);
        logIn();
        HomeGridActivity home = show(HomeGridActivity.class, startApp());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.text_pdpa_dialog_title), shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra(IntentExtra.PDPA_FOCUS.name(), false));
    }

    @Test
    public void alertShowsAPopupInTheForegroundElseANotification() {
        tutorialSeen();
        PreferenceTools.setStringPreference(Pref.shown_t_and_c_on_app_first_install, "TRUE");
        McDApplication.setStarted(false);
        ActivityController<StartupActivity> startup = Robolectric.buildActivity(StartupActivity.class).setup();
        settle();
        Intent next = shadowOf(startup.get()).getNextStartedActivity();
        startup.pause().stop();
        ActivityController<HomeGridActivity> home = Robolectric.buildActivity(HomeGridActivity.class, next).setup();
        settle();

        McDApplication.showAlert("Order late", "Your order is on its way.", true);
        Intent popupIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PopupAlertActivity.class.getName(), popupIntent.getComponent().getClassName());
        home.pause(); // under the popup: paused, still visible
        ActivityController<PopupAlertActivity> popupController = Robolectric.buildActivity(PopupAlertActivity.class, popupIntent).setup();
        PopupAlertActivity popup = popupController.get();
        assertEquals("Order late", ((TextView) popup.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Your order is on its way.", ((TextView) popup.findViewById(R.id.dialog_message)).getText().toString());
        ViewGroup content = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(content.getChildCount() - 1).performClick(); // OK
        assertEquals(HomeGridActivity.class.getName(), started(popup));
        assertTrue(popup.isFinishing());
        popupController.pause();
        home.resume();
        popupController.stop();

        // in the background: a notification, and the popup once the app is back
        home.pause().stop();
        McDApplication.showAlert("Order late", "Your order is on its way.", false);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Order late", shadowOf(notification).getContentTitle().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        home.restart().resume();
        assertEquals(PopupAlertActivity.class.getName(), started(home.get()));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
