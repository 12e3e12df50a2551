/*
 * Opens e-mail links the way the browser hands them to the app, then follows the screens they lead
 * to. open() marks the terms as shown and the app as not started, and checks that StartupActivity
 * handles the view intent. It then launches that activity and returns whatever it starts next.
 * Each test prepares the customer in StubServer, drives the resulting screen, and checks
 * StubServer's stored customer along with the toast or next screen where shown.
 */
package sg.com.brabera.mcdonalds.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.customer.ActivateActivity;
import sg.com.brabera.mcdonalds.activity.customer.ResetPasswordActivity;
import sg.com.brabera.mcdonalds.activity.home.HomeGridActivity;
import sg.com.brabera.mcdonalds.activity.home.StartupActivity;
import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;
import stubserver.StubServer;

/** The links of the server's e-mails, opened by StartupActivity: password reset and activation. */
public class LinkTest extends AppTest {

    /** Boots the app on the link as the browser hands it over and returns the screen it opens. */
    private static Intent open(String link) {
        // The terms-shown preference is set before startup, so the link decides the next screen
        // instead of a first-install step.
        PreferenceTools.setStringPreference(Pref.shown_t_and_c_on_app_first_install, "TRUE");
        // Clearing the started flag makes StartupActivity run its boot path again, even when an
        // earlier test already started the app.
        McDApplication.setStarted(false);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks the manifest's intent filter, so the test
        // fails if the link is no longer routed to StartupActivity.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(StartupActivity.class.getName(), handler.activityInfo.name);
        // setup() takes the activity through its lifecycle to the resumed state, where it handles
        // the link.
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, view).setup().get();
        settle();
        return shadowOf(startup).getNextStartedActivity();
    }

    @Test
    public void resetLinkLogsInWithTheTemporaryPasswordAndSavesTheNewOne() {
        // The server gets a temporary password for the user, and the link carries the same value,
        // so the login it triggers succeeds.
        StubServer.setTemporaryPassword(USER, "Tmp98765");
        Intent next = open("http://www.example.com/wos/customerLogin.do?userName=" + USER + "&password=Tmp98765");
        // A login with the temporary password leads to the reset screen.
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());

        ResetPasswordActivity reset = show(ResetPasswordActivity.class, next);
        ((EditText) reset.findViewById(R.id.reset_edit_password)).setText("NewSecret9");
        ((EditText) reset.findViewById(R.id.reset_edit_password_confirmation)).setText("NewSecret9");
        // The submit handler is called directly with a null view instead of through a click.
        reset.submitBtnClick(null);
        settle();

        assertEquals(View.VISIBLE, reset.findViewById(R.id.success_layout).getVisibility());
        // The new password and the cleared change-required flag are read back from StubServer's
        // customer JSON.
        assertEquals("NewSecret9", StubServer.getCustomer(USER).get("password").asText());
        assertFalse(StubServer.getCustomer(USER).get("passwordChangeRequired").asBoolean());
    }

    @Test
    public void activationLinkActivatesTheAccountWithItsCode() {
        // The account is deactivated first and the link uses its current activation code, so only
        // the click below can activate it.
        StubServer.setActivated(USER, false);
        String code = StubServer.getCustomer(USER).get("activationCode").asText();
        Intent next = open("https://www.example.com/wos/registerActivate.do?userName=" + USER + "&activationCode=" + code);
        assertEquals(ActivateActivity.class.getName(), next.getComponent().getClassName());

        ActivateActivity activate = show(ActivateActivity.class, next);
        // The user name taken from the link is shown on the activation screen.
        assertEquals(USER, ((TextView) activate.findViewById(R.id.activate_userName)).getText().toString());
        activate.findViewById(R.id.activate_btn_activate).performClick();
        settle();

        assertTrue(StubServer.getCustomer(USER).get("activated").asBoolean());
        assertEquals(activate.getString(R.string.activate_successful), ShadowToast.getTextOfLatestToast());
        // After activating, the app moves on to the home screen.
        assertEquals(HomeGridActivity.class.getName(), shadowOf(activate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongActivationCodeLeavesTheAccountInactive() {
        StubServer.setActivated(USER, false);
        // The code in this link differs from the stored one. The server's refusal shows the
        // default REST error and the screen stays open.
        ActivateActivity activate = show(ActivateActivity.class, open("http://www.example.com/wos/registerActivate.do?userName=" + USER + "&activationCode=000000"));
        activate.findViewById(R.id.activate_btn_activate).performClick();
        settle();

        assertFalse(StubServer.getCustomer(USER).get("activated").asBoolean());
        assertEquals(activate.getString(R.string.error_default_rest), ShadowToast.getTextOfLatestToast());
        assertFalse(activate.isFinishing());
    }
}
