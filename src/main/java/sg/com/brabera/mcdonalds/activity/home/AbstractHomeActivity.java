package sg.com.brabera.mcdonalds.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.order.OrderActivity;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.controller.CustomerController;
import sg.com.brabera.mcdonalds.controller.OrderMenuController;
import sg.com.brabera.mcdonalds.navigationdrawer.DrawerEntryItem;
import sg.com.brabera.mcdonalds.navigationdrawer.DrawerHelper;
import sg.com.brabera.mcdonalds.navigationdrawer.DrawerItem;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.DevelopmentTools;
import sg.com.brabera.mcdonalds.util.GmaUpdateHelper;
import sg.com.brabera.mcdonalds.util.LocaleTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.wos.rests.v2.data.business.Advertisement;

/**
 * This class provides functionalities relating to drawer manipulation and
 * displays the contents that are specific for the given subclass of this
 * activity.
 * 
 */
public abstract class AbstractHomeActivity extends AbstractFragmentActivity {

    private DrawerLayout mDrawerLayout;
    private android.support.v4.app.ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerList;

    /**
     * Subclass content goes first because the drawer views are looked up afterwards; the subclass
     * layout must contain drawer_layout and left_drawer.
     */
    @Override
    public void doOnCreate(Bundle savedInstanceState) {
        //load contents from child
        doOnCreateContent(savedInstanceState);
        //load drawer
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        onCreateCreateDrawer(savedInstanceState);

        showTutorial();
    }

    /**
     * triggered on resume
     */
    @Override
    public void doOnResume() {
        // The adapter is rebuilt on every resume so drawer entries follow a login or logout done
        // on another screen.
        DrawerHelper drawerHelper = DrawerHelper.instance();
        mDrawerList.setAdapter(drawerHelper.getDrawerAdapter(this, CustomerController.instance().isUserLoggedIn()));

        // Every time home is shown, browse mode is switched off.
        OrderMenuController.setBrowseMode(false);

        // Forwarding runs only when the update dialog is not shown; until then NEXT_ACTIVITY stays
        // in the intent and is handled on a later resume.
        if (GmaUpdateHelper.shouldShowGMAUpdateDialog())
            GmaUpdateHelper.showGMAUpdateDialog(this);
        else
            forwardToNextActivity();
    }

    /**
     * A new intent replaces this instance rather than updating it, so doOnCreate and doOnResume
     * run again with the new intent's extras.
     */
    @Override
    protected void doOnNewIntent(Intent newIntent) {
        this.finish();
        startActivity(newIntent);
    }

    /**
     * Provide home fragment specific content
     * that is responsible to manage the home content
     *
     * @param savedInstanceState
     */
    protected abstract void doOnCreateContent(Bundle savedInstanceState);

    /**
     * Tutorial to be used on the main activity
     *
     * @return resource id of layout
     */
    protected abstract int getTutorialLayoutId();

    /**
     * Shows the tutorial
     */
    private void showTutorial() {
        // The counter only grows when tutorialView is tapped; dismissing with back leaves it
        // unchanged, so the tutorial shows again next time.
        if (PreferenceTools.getIntPreference(PreferenceTools.Pref.no_of_times_home_tutorial_shown) < Constants.TUTORIAL_SHOW_TIMES_MAX) {
            final Dialog overlayInfo= new Dialog(AbstractHomeActivity.this,android.R.style.Theme_Black_NoTitleBar);
            // Colour 0 is fully transparent, so the activity stays visible behind the tutorial
            // layout.
            overlayInfo.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            overlayInfo.setCancelable(true);
            overlayInfo.setContentView(getTutorialLayoutId());
            overlayInfo.findViewById(R.id.tutorialView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int numberOfTimesShown = PreferenceTools.getIntPreference(PreferenceTools.Pref.no_of_times_home_tutorial_shown);
                    PreferenceTools.setIntPreference(PreferenceTools.Pref.no_of_times_home_tutorial_shown, numberOfTimesShown + 1);

                    overlayInfo.dismiss();
                }
            });
            overlayInfo.show();
            // open the drawer on the start side
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * create drawer and the related settings
     */
    private void onCreateCreateDrawer(Bundle savedInstanceState) {
        // set a custom shadow that overlays the main content when the drawer
        // opens
        mDrawerLayout.setDrawerShadow(R.drawable.gradient_shadow, Gravity.START);
        // set up the drawer's list view with items and click listener

        DrawerHelper drawerHelper = DrawerHelper.instance();
        // Items must be initialised before the adapter is built from them.
        drawerHelper.initDrawerItems(this);
        mDrawerList.setAdapter(drawerHelper.getDrawerAdapter(this, CustomerController.instance().isUserLoggedIn()));

        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // enable ActionBar app icon to behave as action to toggle nav drawer
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getResources().getString(R.string.title_activity_home));

        // The drawer toggle ties together the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new android.support.v4.app.ActionBarDrawerToggle(this, /* host Activity */
        mDrawerLayout, /* DrawerLayout object */
        R.drawable.ic_navigation_drawer, /* nav drawer image to replace 'Up' caret */
        R.string.drawer_open, /* "open drawer" description for accessibility */
        R.string.drawer_close) /* "close drawer" description for accessibility */
        {
            @Override
            public void onDrawerClosed(View view) {
                getActionBar().setTitle(getResources().getString(R.string.title_activity_home));
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                getActionBar().setTitle(getResources().getString(R.string.title_activity_home));
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /* Called whenever we call invalidateOptionsMenu() */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If the nav drawer is open, hide action items related to the content
        // view
        boolean drawerOpen = false;
        // Guards calls made before the layout is assigned; the drawer then counts as closed.
        if (mDrawerLayout != null) {
            drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        }

        boolean userLoggedIn = CustomerController.instance().isUserLoggedIn();

        // Set each visible when navigation drawer is not opened
        MenuItem orderItem = menu.findItem(R.id.action_order);
        // Order and cart are never both visible: order shows while the menu is not loaded, cart
        // once it is; both hide while the drawer is open or the user is logged out.
        orderItem.setVisible(!drawerOpen && userLoggedIn && !OrderMenuController.instance().isLoaded());

        MenuItem cartItem = menu.findItem(R.id.action_cart);
        if (!drawerOpen && userLoggedIn && OrderMenuController.instance().isLoaded()) {
            cartItem.setVisible(true);
            cartItem.setIcon(OrderMenuController.instance().getShoppingCartIcon());
        } else {
            cartItem.setVisible(false);
        }

        MenuItem languageItem = menu.findItem(R.id.action_language);

        if (Constants.singleLanguageMarket()) {
            languageItem.setVisible(false);
        } else {
            // The language switch is offered only with the drawer closed and no user logged in.
            languageItem.setVisible(drawerOpen || userLoggedIn ? false : true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Pass the event to the drawer toggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {

        } else {
            closeDrawer();
            onActionSelected(item.getItemId());
        }
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Opening the options menu always closes the drawer first.
        closeDrawer();
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Ids not listed here are ignored.
     */
    public void onActionSelected(int action) {
        if (action == R.id.action_order) {
            NavigationHelper.goToOrderMenu(this);
        } else if (action == R.id.action_cart) {
            NavigationHelper.goToShoppingCart(this);
        } else if (action == R.id.action_change_delivery) {
            NavigationHelper.goToSelectDeliveryDetails(this);
        } else if (action == R.id.action_language) {
            // change the language
            LocaleTools.toggleLocale();
            // Resetting the counter makes the tutorial show again after the language change and
            // restart.
            PreferenceTools.setIntPreference(PreferenceTools.Pref.no_of_times_home_tutorial_shown, 0);

            // restart the application
            McDApplication.restartApp(this);

        } else if (action == R.id.action_profile) {
            NavigationHelper.goToMyProfile(this);
        }else if (action == R.id.action_address_book) {
            NavigationHelper.goToAddressBook(this);
        } else if (action == R.id.action_track_order) {
            NavigationHelper.goToTrackOrder(this);

        } else if (action == R.id.action_login) {
            NavigationHelper.goToLogin(this);
        } else if (action == R.id.action_logout) {
            NavigationHelper.doLogout(this);
        } else if (action == R.id.action_applications) {
            NavigationHelper.goToApplications(this);
        } else if (action == R.id.action_about) {
            NavigationHelper.goToAbout(this, null);
        } else if (action == R.id.action_contact_us) {
            NavigationHelper.goToContactUs(this);
        } else if (action == R.id.action_store_locator) {
            NavigationHelper.goToStoreLocator(this);
        } else if (action == R.id.action_menu) {
            NavigationHelper.goToMenu(this);
        } else if (action == R.id.action_about_this_app) {
            NavigationHelper.goToAboutThisApp(this);
        } else if (action == R.id.action_overflow) {
            showPopup(findViewById(action));
        } else if (action == R.id.action_select_server) {
            DevelopmentTools.selectDevelopmentServer(this);
        }
    }

    public void showPopup(View v) {

        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.main_child, popup.getMenu());

        boolean userLoggedIn = CustomerController.instance().isUserLoggedIn();
        // Change delivery needs a loaded order menu; the account entries follow login state, with
        // login and logout mutually exclusive.
        popup.getMenu().findItem(R.id.action_change_delivery).setVisible(OrderMenuController.instance().isLoaded());
        popup.getMenu().findItem(R.id.action_profile).setVisible(userLoggedIn);
        popup.getMenu().findItem(R.id.action_address_book).setVisible(userLoggedIn);
        popup.getMenu().findItem(R.id.action_track_order).setVisible(userLoggedIn);
        popup.getMenu().findItem(R.id.action_login).setVisible(!userLoggedIn);
        popup.getMenu().findItem(R.id.action_logout).setVisible(userLoggedIn);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onActionSelected(item.getItemId());
                return true;
            }
        });
        popup.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the same popup as the overflow action, anchored on its view.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showPopup(this.findViewById(R.id.action_overflow));
            return true;
        } else
            return super.onKeyUp(keyCode, event);
    }

    private void closeDrawer() {
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * helper class to handle drawer item click
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DrawerItem drawerItem = (DrawerItem) mDrawerList.getItemAtPosition(position);
            // Section headers ignore taps; every other item must be a DrawerEntryItem for the cast
            // below.
            if (!drawerItem.isSection()) {
                closeDrawer();
                DrawerEntryItem entryItem = (DrawerEntryItem) drawerItem;
                onActionSelected(entryItem.getAction());
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mDrawerToggle != null) mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * set the advertisement action for the incoming button
     */
    protected void setButtonOnClickAction(Button button, final Advertisement advertisement) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String PACKAGE_NAME = McDApplication.getContext().getPackageName();
                // The advertisement type names an id resource in this package; getIdentifier
                // returns 0 when no such id exists, and 0 is passed on unchanged.
                int id = getResources().getIdentifier(advertisement.getType(), "id", PACKAGE_NAME);
                handleOnClick(id, advertisement);
            }
        });
    }

    /**
     * handle on click for the button
     * 
     * @param buttonId
     * @param advertisement
     */
    private void handleOnClick(int buttonId, Advertisement advertisement) {
        // check if the advertisement has a child
        Advertisement child = advertisement.getChild();
        // An advertisement with a child opens the child in the viewer. Otherwise it is launched
        // directly, and if launching reports false the id is tried as a menu action.
        if (child != null) {
            NavigationHelper.viewAdvertisement(this, child, buttonId);
        } else if (!NavigationHelper.launchAdvertisement(this, advertisement, buttonId)) {
            // try it from the drawer items
            onActionSelected(buttonId);
        }
    }

    /**
     * Some other activity have requested a perform an action (order) from this activity.
     * Dispatch that task.
     */
    private void forwardToNextActivity() {
        // The extra is read once and removed, so later resumes do not forward again. Only
        // OrderActivity, matched by simple name, triggers a forward.
        @SuppressWarnings("unchecked")
        Class<AbstractFragmentActivity> nextActivity = (Class<AbstractFragmentActivity>) getIntent().getSerializableExtra(Constants.IntentExtra.NEXT_ACTIVITY.name());
        getIntent().removeExtra(Constants.IntentExtra.NEXT_ACTIVITY.name());

        if (nextActivity != null &&
        OrderActivity.class.getSimpleName().equals(nextActivity.getSimpleName())) {
            NavigationHelper.goToOrderMenu(this);
        }
    }
}
