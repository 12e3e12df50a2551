/*
 * Drives the home screen's select-server menu end to end. With stored credentials the user counts
 * as logged in, and the menu option opens a dialog titled with the current server. Choosing entry
 * 1 must log out, clear the first-install flag, store 1 as the selected server, stop the app,
 * start StartupActivity and finish the home screen. Afterwards the REST base URL must equal the
 * rest_services_url.1 configuration property, so the entry's index is the property's suffix.
 */
package sg.com.brabera.mcdonalds.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.home.AbstractHomeActivity;
import sg.com.brabera.mcdonalds.activity.home.HomeGridActivity;
import sg.com.brabera.mcdonalds.activity.home.StartupActivity;
import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.controller.CustomerController;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;

/**
 * Development server selection from the home screen: choosing an entry logs the customer out,
 * clears the preferences and restarts the app against that entry's server.
 */
public class DevelopmentServerTest extends AppTest {

    @Test
    public void choosingAServerLogsOutAndRestartsAgainstIt() {
        PreferenceTools.setStringPreference(Pref.username, USER);
        PreferenceTools.setStringPreference(Pref.password, PASSWORD);
        AbstractHomeActivity home = show(HomeGridActivity.class, startApp());
        // Logged in only from the stored preferences.
        assertTrue(CustomerController.instance().isUserLoggedIn());

        home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(R.id.action_select_server));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Current : Singapore", shadowOf(dialog).getTitle().toString());
        // Index 1 is the second entry; the same number is expected back in selected_test_server
        // and in the property key below.
        shadowOf(dialog).clickOnItem(1);
        settle();

        assertFalse(CustomerController.instance().isUserLoggedIn());
        assertNull(PreferenceTools.getStringPreference(Pref.shown_t_and_c_on_app_first_install));
        assertEquals(1, PreferenceTools.getIntPreference(Pref.selected_test_server));
        // isStarted() being false while a restart intent is pending means the app must go through
        // StartupActivity again.
        assertFalse(McDApplication.isStarted());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals(ConfigurationTools.getProperty("rest_services_url.1"), McDApplication.getContext().getRestServicesUrl());
    }
}
