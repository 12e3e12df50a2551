/*
 * Drives login and logout through the real screens under Robolectric. Login is reached from the
 * home screen's menu: the fields are filled and the button clicked. Each step waits on settle()
 * for the HTTP work before the session is checked. logIn is a shortcut, used by the other tests,
 * that stores the credentials and loads the customer data directly. Success is read from the
 * activity result, the session singleton and the loaded customer; refusal is read from field
 * errors and the latest toast.
 */
package sg.com.brabera.mcdonalds.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.customer.LoginActivity;
import sg.com.brabera.mcdonalds.activity.home.HomeGridActivity;
import sg.com.brabera.mcdonalds.controller.CustomerController;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.LoadCustomerDataAsyncTask;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;

/** Login from home, its refusals, and logout. */
public class AccountTest extends AppTest {

    /** Logs the seed customer in as the app does: stored credentials, then its data loaded. */
    static void logIn(Activity activity) {
        // The loading task is given no credentials, so they are stored in preferences before it
        // runs.
        PreferenceTools.setStringPreference(Pref.username, USER);
        PreferenceTools.setStringPreference(Pref.password, PASSWORD);
        // A failed load fails the calling test through the assertion in the listener.
        new LoadCustomerDataAsyncTask(new AsyncTaskResultListener<Void>(activity, false) {
            @Override
            protected void doExecutionEnds(Throwable error, Void result) {
                assertNull(error);
            }
        }).execute();
        // settle() lets the task and its listener run before the caller checks the session.
        settle();
    }

    /**
     * Opens login the way a user does, from the home menu. It checks that the started intent
     * targets LoginActivity before showing that screen.
     */
    private static LoginActivity loginFromHome() {
        HomeGridActivity home = show(HomeGridActivity.class, startApp());
        home.onActionSelected(R.id.action_login);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return show(LoginActivity.class, next);
    }

    /**
     * Types both fields and clicks login. settle() lets any request the click starts finish, so
     * the caller can assert on its outcome.
     */
    static void enter(LoginActivity login, String userName, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(userName);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        settle();
    }

    @Test
    public void logsInFromHomeWithTheServersCustomer() {
        LoginActivity login = loginFromHome();
        enter(login, USER, PASSWORD);

        // A successful login finishes the screen with RESULT_OK for the activity that opened it.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(CustomerController.instance().isUserLoggedIn());
        assertEquals("Jane", UserSessionDataHolder.instance().getCustomerInfo().getFirstName());
    }

    @Test
    public void refusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = loginFromHome();
        // An empty password is caught on the screen: the field shows the required error and the
        // user stays logged out.
        enter(login, USER, "");
        EditText password = (EditText) login.findViewById(R.id.password);
        assertEquals(login.getString(R.string.text_this_field_is_required), String.valueOf(password.getError()));
        assertFalse(CustomerController.instance().isUserLoggedIn());

        // A wrong password reaches the server. Its refusal shows as a toast with the error_1004
        // text, and the screen stays open.
        enter(login, USER, "Wrong1234");
        assertEquals(login.getString(R.string.error_1004), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(CustomerController.instance().isUserLoggedIn());
    }

    @Test
    public void logoutClearsTheSessionAndCredentials() {
        HomeGridActivity home = show(HomeGridActivity.class, startApp());
        logIn(home);
        assertTrue(CustomerController.instance().isUserLoggedIn());

        // Logout asks for confirmation first. The session, the stored user name and the customer
        // info are checked only after the positive button is clicked and the work has settled.
        home.onActionSelected(R.id.action_logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertFalse(CustomerController.instance().isUserLoggedIn());
        assertNull(PreferenceTools.getStringPreference(Pref.username));
        assertNull(UserSessionDataHolder.instance().getCustomerInfo());
        // Logout ends by starting the home screen again.
        assertEquals(HomeGridActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
