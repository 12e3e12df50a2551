/*
 * Tests the change-password screen, reached from the profile after logging in through
 * AccountTest.logIn. enter() fills the old, new and confirmation fields, calls the save handler
 * and settles. Results are read from each field's error text and from the password StubServer
 * holds. A successful change logs the user out and returns home; each refused entry leaves the
 * stored password and the session unchanged.
 */
package sg.com.brabera.mcdonalds.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.home.HomeGridActivity;
import sg.com.brabera.mcdonalds.activity.preferences.ChangePasswordActivity;
import sg.com.brabera.mcdonalds.activity.preferences.ProfileActivity;
import sg.com.brabera.mcdonalds.controller.CustomerController;
import stubserver.StubServer;

/** Changing the password from the profile, and the entries it refuses. */
public class PasswordTest extends AppTest {

    /**
     * Reaches the screen through the profile's change-password handler and checks the started
     * intent before showing it.
     */
    private static ChangePasswordActivity changePassword() {
        HomeGridActivity home = show(HomeGridActivity.class, startApp());
        AccountTest.logIn(home);
        ProfileActivity profile = show(ProfileActivity.class, intent(ProfileActivity.class));
        profile.btnChangePasswordOnClick(null);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        return show(ChangePasswordActivity.class, next);
    }

    private static EditText field(ChangePasswordActivity screen, int id) {
        return (EditText) screen.findViewById(id);
    }

    private static void enter(ChangePasswordActivity screen, String old, String password, String confirmation) {
        field(screen, R.id.change_password_old_password).setText(old);
        field(screen, R.id.change_password_new_password).setText(password);
        field(screen, R.id.change_password_new_password_confirmation).setText(confirmation);
        screen.btnSavePasswordOnClick(null);
        settle();
    }

    /**
     * String.valueOf turns a null error into the text null, so a missing error fails the
     * comparison instead of throwing.
     */
    private static String error(ChangePasswordActivity screen, int id) {
        return String.valueOf(field(screen, id).getError());
    }

    @Test
    public void savesTheNewPasswordThenLogsOutToHome() {
        ChangePasswordActivity screen = changePassword();
        enter(screen, PASSWORD, "NewSecret9", "NewSecret9");

        assertEquals("NewSecret9", StubServer.getCustomer(USER).get("password").asText());
        // A saved change ends the session and sends the user back to the home screen.
        assertFalse(CustomerController.instance().isUserLoggedIn());
        assertEquals(HomeGridActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusesAWrongOldPasswordAMismatchAndAPolicyBreach() {
        ChangePasswordActivity screen = changePassword();
        // The policy text is already filled in when the screen is shown, before any input.
        assertTrue(((TextView) screen.findViewById(R.id.change_password_password_policy)).getText().length() > 0);

        // A wrong old password is reported on the old-password field.
        enter(screen, "Wrong1234", "NewSecret9", "NewSecret9");
        assertEquals(screen.getString(R.string.text_password_error_old_wrong), error(screen, R.id.change_password_old_password));

        enter(screen, PASSWORD, "NewSecret9", "NewSecret8");
        assertEquals(screen.getString(R.string.text_password_error_new_not_equals_confirmation), error(screen, R.id.change_password_new_password_confirmation));

        // An all-lowercase password breaks the uppercase rule. The expected message is that rule's
        // text formatted with 1.
        enter(screen, PASSWORD, "newsecret9", "newsecret9");
        assertEquals(String.format(screen.getString(R.string.text_password_password_policy_uppercase), 1), error(screen, R.id.change_password_new_password));

        // Seven characters with an uppercase letter and a digit are caught only by the length
        // rule, whose message is formatted with 8.
        enter(screen, PASSWORD, "NewSec9", "NewSec9");
        assertEquals(String.format(screen.getString(R.string.text_password_password_policy_min_length), 8), error(screen, R.id.change_password_new_password));

        // None of the four refused entries changed the stored password or ended the session.
        assertEquals(PASSWORD, StubServer.getCustomer(USER).get("password").asText());
        assertTrue(CustomerController.instance().isUserLoggedIn());
        assertFalse(screen.isFinishing());
    }
}
