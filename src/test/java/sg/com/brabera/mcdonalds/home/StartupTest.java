package sg.com.brabera.mcdonalds.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.FullSystemMaintenanceActivity;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.customer.TOUAcceptanceActivity;
import sg.com.brabera.mcdonalds.activity.home.HomeGridActivity;
import sg.com.brabera.mcdonalds.activity.home.StartupActivity;
import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.util.Constants.IntentExtra;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;
import stubserver.StubServer;

/**
 * The branches of the app's start (StartupActivity and its startup task against the stub server):
 * maintenance, an outdated app, no server, the first-install terms and the GMA update dialog.
 */
public class StartupTest extends AppTest {

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Starts the app past the first-install terms and returns its start screen. */
    private static StartupActivity boot() {
        PreferenceTools.setStringPreference(Pref.shown_t_and_c_on_app_first_install, "TRUE");
        McDApplication.setStarted(false);
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        settle();
        return startup;
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        settle();
    }

    @Test
    public void fullMaintenanceShowsCountdownThenRetryRestartsTheApp() throws Exception {
        StubServer.setMaintenance(StubServer.MAINTENANCE_TYPE_FULL_SYSTEM, true);
        Intent next = startApp();
        assertEquals(FullSystemMaintenanceActivity.class.getName(), next.getComponent().getClassName());

        FullSystemMaintenanceActivity maintenance = Robolectric.buildActivity(FullSystemMaintenanceActivity.class, next).setup().get();
        Button retry = (Button) maintenance.findViewById(R.id.btnRetry);
        TextView countdown = (TextView) maintenance.findViewById(R.id.countDownText);
        assertFalse(retry.isEnabled());
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(countdown.getText().toString().matches(text(R.string.please_try_again_in).replace("%1$s", "1[34]")));
        settle(); // the rest of the 15 s
        assertEquals("", countdown.getText().toString());
        assertTrue(retry.isEnabled());

        StubServer.setMaintenance(StubServer.MAINTENANCE_TYPE_FULL_SYSTEM, false);
        retry.performClick();
        Intent restart = shadowOf(maintenance).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(maintenance.isFinishing());
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, restart).setup().get();
        settle();
        assertEquals(HomeGridActivity.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void outdatedAppDownloadsTheApkOrGoesOnWhenNotForced() throws Exception {
        StubServer.setMinimumVersion(2);
        StartupActivity startup = boot();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.msg_version_not_met_binary_download), shadowOf(dialog).getMessage().toString());

        click(dialog, DialogInterface.BUTTON_NEGATIVE); // OK: download
        Intent install = shadowOf(startup).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.length() > 0);
        assertTrue(startup.isFinishing());

        // Not forced: cancel goes on to home
        startup = boot();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(HomeGridActivity.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
    }

    /** A download the server refuses, or a file that is not this app's package: no installer. */
    @Test
    public void failedOrForeignDownloadIsNotInstalled() {
        StubServer.setMinimumVersion(2);
        for (String download : new String[] {"/downloads/missing.apk", "/images/other_app.png"}) {
            StubServer.setSetting("mobile.android.binary.download.url", StubServer.getServerUrl() + download);
            StartupActivity startup = boot();
            ShadowToast.reset();
            click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
            assertEquals(text(R.string.binary_download_failed), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(startup).getNextStartedActivity());
        }
    }

    @Test
    public void outdatedAppFromAStoreOpensTheStoreAndForcedCancelQuits() {
        StubServer.setMinimumVersion(2);
        StubServer.setSetting("mobile.android.force.upgrade", "true");
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
        StartupActivity startup = boot();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.msg_version_not_met_app_store_download_links), shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        Intent store = shadowOf(startup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.AppStoreDownloadLinks)[0], store.getDataString());

        startup = boot();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(startup.isFinishing());
        assertNull(shadowOf(startup).getNextStartedActivity());
    }

    @Test
    public void serverUnreachableShowsNoNetworkAndRetryStartsAgain() throws Exception {
        StubServer.stop();
        StartupActivity startup;
        try {
            startup = boot();
        } finally {
            startStubServer();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.msg_no_network), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(startup).getNextStartedActivity());

        click(dialog, DialogInterface.BUTTON_POSITIVE); // Retry
        assertEquals(HomeGridActivity.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstInstallAsksForTheTermsThenGoesOn() {
        Intent next = startAppFresh();
        assertEquals(TOUAcceptanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(HomeGridActivity.class, next.getSerializableExtra(IntentExtra.NEXT_ACTIVITY.name()));

        TOUAcceptanceActivity terms = show(TOUAcceptanceActivity.class, next);
        assertEquals("Terms and Conditions", ((TextView) terms.findViewById(R.id.tou_link)).getText().toString());
        Button submit = (Button) terms.findViewById(R.id.tou_submit_button);
        submit.performClick();
        assertEquals(text(R.string.text_agree_tou_error_prompt), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(terms).getNextStartedActivity());

        ((CheckBox) terms.findViewById(R.id.tou_checkBox)).setChecked(true);
        submit.performClick();
        assertEquals(HomeGridActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertEquals("TRUE", PreferenceTools.getStringPreference(Pref.shown_t_and_c_on_app_first_install));
        // the next start goes straight home
        assertEquals(HomeGridActivity.class.getName(), startAppFresh().getComponent().getClassName());
    }

    @Test
    public void gmaUpdateDialogComesFirstAndIsNotAskedAgainOnceAnswered() {
        StubServer.setSetting("mobile.isgmaupgrade", "true");
        StubServer.setMinimumVersion(2);
        StartupActivity startup = boot();
        AlertDialog gma = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.upgrade_gma_dialog_msg), shadowOf(gma).getMessage().toString());
        click(gma, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(PreferenceTools.getBooleanPreference(Pref.haveRespondedToGMAPopup));
        // then the dialog of the failed start
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertNotEquals(gma, update);
        assertEquals(text(R.string.msg_version_not_met_binary_download), shadowOf(update).getMessage().toString());
        assertNull(shadowOf(startup).getNextStartedActivity());

        // on home: shown while not answered, or always when the settings say so
        StubServer.setMinimumVersion(0);
        StubServer.setSetting("mobile.isalwayspopup.gmaupgrade", "true");
        StubServer.setSetting("mobile.isforce.gmaupgrade", "true");
        show(HomeGridActivity.class, startApp());
        gma = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(gma.isShowing());
        assertEquals(text(R.string.upgrade_gma_dialog_msg), shadowOf(gma).getMessage().toString());
        assertFalse(gma.getButton(DialogInterface.BUTTON_NEGATIVE).isShown()); // forced: no cancel
    }
}
