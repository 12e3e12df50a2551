/*
 * Tests the profile screen against the customer StubServer holds. Each test logs in through
 * AccountTest.logIn, opens the profile as the app does, edits views, saves through the menu item,
 * and reads the saved customer JSON back from StubServer. save() clicks the menu item and then
 * settles, so the request has finished before anything is checked. Separate tests cover
 * validation, the PDPA consent boxes, a changed phone number that goes through a consent dialog
 * before it is saved, and phone verification with its resend.
 */
package sg.com.brabera.mcdonalds.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.home.HomeGridActivity;
import sg.com.brabera.mcdonalds.activity.preferences.ProfileActivity;
import sg.com.brabera.mcdonalds.activity.preferences.VerifyNotificationChannelActivity;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.util.Constants.IntentExtra;
import sg.com.brabera.mcdonalds.util.Constants.NotificationOptionKey;
import stubserver.StubServer;

/** The profile: the server's data shown, edited, checked and saved, consent, channel verification. */
public class ProfileTest extends AppTest {

    /** Home with the seed customer logged in. */
    private static HomeGridActivity home() {
        HomeGridActivity home = show(HomeGridActivity.class, startApp());
        AccountTest.logIn(home);
        return home;
    }

    /** The profile as the home menu opens it. */
    private static ProfileActivity profile(HomeGridActivity home) {
        home.onActionSelected(R.id.action_profile);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        return show(ProfileActivity.class, next);
    }

    private static EditText field(ProfileActivity profile, int id) {
        return (EditText) profile.findViewById(id);
    }

    private static void save(ProfileActivity profile) {
        // Saving is a menu action, so it is triggered through the shadow's menu click rather than
        // a button.
        shadowOf(profile).clickMenuItem(R.id.action_save);
        settle();
    }

    /**
     * Fetched again for each assertion rather than held, so every check reads the customer
     * StubServer currently stores.
     */
    private static JsonNode serverInfo() {
        return StubServer.getCustomer(USER).get("customerInfo");
    }

    @Test
    public void showsTheServersDataAndSavesTheEditsThenReloads() {
        ProfileActivity profile = profile(home());
        assertEquals(USER, field(profile, R.id.my_profile_edit_emailAddress_edt).getText().toString());
        assertEquals("91234567", field(profile, R.id.my_profile_edit_defaultPhoneNumber_edt).getText().toString());
        assertFalse(profile.findViewById(R.id.my_profile_edit_userName).isEnabled());
        assertEquals(View.GONE, profile.findViewById(R.id.my_profile_edit_middleName).getVisibility());
        // the customer's own title, gender and ethnicity, kept by a save that does not edit them
        assertEquals("Miss", ((Spinner) profile.findViewById(R.id.title_spiner)).getSelectedItem().toString());
        assertEquals("Female", ((Spinner) profile.findViewById(R.id.gender_spinner)).getSelectedItem().toString());
        assertEquals("Malay", ((Spinner) profile.findViewById(R.id.ethnicity_spinner)).getSelectedItem().toString());

        // Only the first name and the promotions box change. The spinners stay as loaded, so the
        // saved title, gender and ethnicity show whether the save keeps them.
        field(profile, R.id.my_profile_edit_firstName).setText("Janet");
        ((CheckBox) profile.findViewById(R.id.my_profile_edit_receivePromotions)).setChecked(true);
        save(profile);

        assertEquals("Janet", serverInfo().get("firstName").asText());
        assertEquals("Miss", serverInfo().get("title").asText());
        assertEquals("Female", serverInfo().get("gender").asText());
        assertEquals("Malay", serverInfo().get("ethnicity").asText());
        assertTrue(serverInfo().get("receivePromotions").asBoolean());
        assertEquals(profile.getString(R.string.text_profile_update_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isFinishing());
        // After a successful save the profile finishes and starts itself again, which reloads the
        // data.
        assertEquals(ProfileActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesEmptyRequiredFieldsAndAnInvalidPhoneOrEmail() {
        HomeGridActivity home = home();
        ProfileActivity profile = profile(home);
        // A single space is expected to count as empty for a required field, and 12345678 to be
        // rejected as a phone number.
        field(profile, R.id.my_profile_edit_lastName).setText(" ");
        field(profile, R.id.my_profile_edit_defaultPhoneNumber_edt).setText("12345678");
        save(profile);

        assertEquals(profile.getString(R.string.text_this_field_is_required), String.valueOf(field(profile, R.id.my_profile_edit_lastName).getError()));
        assertEquals(profile.getString(R.string.text_defaultPhoneNumber_invalid), String.valueOf(field(profile, R.id.my_profile_edit_defaultPhoneNumber_edt).getError()));
        // Failed validation sends nothing, so the server keeps the last name and the screen stays
        // open.
        assertEquals("Tan", serverInfo().get("lastName").asText());
        assertFalse(profile.isFinishing());

        // The e-mail is checked while it is not the channel notifications go to.
        UserSessionDataHolder.instance().getCustomerInfo().setPreferredNotification(NotificationOptionKey.SMS.getCode());
        // A fresh profile is opened from the same home so it reads the changed notification
        // preference.
        profile = profile(home);
        field(profile, R.id.my_profile_edit_emailAddress_edt).setText("jane.tan@");
        save(profile);

        assertEquals(profile.getString(R.string.text_emailAddress_invalid), String.valueOf(field(profile, R.id.my_profile_edit_emailAddress_edt).getError()));
        // The server still holds the original address, because the invalid one was never sent.
        assertEquals(USER, serverInfo().get("emailAddress").asText());
    }

    @Test
    public void showsAndSavesTheConsentItWasOpenedFor() {
        HomeGridActivity home = home();
        // This helper puts the PDPA_FOCUS extra on the intent. The screen then scrolls to the
        // consent section, which is why its scroll offset is above zero.
        NavigationHelper.goToMyProfileFocusPdpa(home);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertTrue(next.getBooleanExtra(IntentExtra.PDPA_FOCUS.name(), false));
        ProfileActivity profile = show(ProfileActivity.class, next);
        assertTrue(profile.findViewById(R.id.my_profile_root).getScrollY() > 0);

        CheckBox heading = (CheckBox) profile.findViewById(R.id.reusable_pdpa_checkbox_master);
        CheckBox call = (CheckBox) profile.findViewById(R.id.reusable_pdpa_checkbox_call);
        CheckBox sms = (CheckBox) profile.findViewById(R.id.reusable_pdpa_checkbox_sms);
        // The boxes start from the server's privacy info: call off, SMS on, and the master box
        // checked.
        assertTrue(heading.isChecked());
        assertFalse(call.isChecked());
        assertTrue(sms.isChecked());

        // Clicking the call box turns voice consent on before the save.
        call.performClick();
        save(profile);

        JsonNode privacy = serverInfo().get("privacyInfo");
        assertTrue(privacy.get("pdpaVoice").asBoolean());
        assertTrue(privacy.get("pdpaSMS").asBoolean());
        // Only the flag that changed gets a new timestamp: voice moves off its seeded value while
        // SMS keeps it.
        assertNotEquals("2015-01-01T00:00:00Z", privacy.get("pdpaVoiceLastModified").asText());
        assertEquals("2015-01-01T00:00:00Z", privacy.get("pdpaSMSLastModified").asText());
    }

    @Test
    public void aNewPhoneNumberAsksForConsentBeforeSaving() {
        ProfileActivity profile = profile(home());
        field(profile, R.id.my_profile_edit_defaultPhoneNumber_edt).setText("81234567");
        // The first save only raises the consent dialog for the new number, so the server still
        // has the old number until the dialog is confirmed.
        save(profile);
        assertEquals("91234567", serverInfo().get("defaultPhoneNumber").asText());

        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        CheckBox sms = (CheckBox) consent.findViewById(R.id.reusable_pdpa_checkbox_sms);
        assertTrue(sms.isChecked());
        // SMS consent starts checked in the dialog. Unchecking it before confirming shows that the
        // dialog's choice is what gets saved with the new number.
        sms.performClick();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals("81234567", serverInfo().get("defaultPhoneNumber").asText());
        assertFalse(serverInfo().get("privacyInfo").get("pdpaSMS").asBoolean());
    }

    @Test
    public void verifiesAnUnverifiedPhoneAndResendsTheVerification() {
        // The global.alignment.enabled setting is turned on in StubServer before the app starts.
        StubServer.setSetting("global.alignment.enabled", "true");
        HomeGridActivity home = home();
        // Marking the phone unverified in the session makes the profile offer verification for it.
        UserSessionDataHolder.instance().getCustomerInfo().setIsDefaultPhoneNumberVerified(false);
        ProfileActivity profile = profile(home);

        // The verify button asks for confirmation. Confirming sends one verification, which
        // StubServer records in its list.
        profile.findViewById(R.id.my_profile_edit_defaultPhoneNumber_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, StubServer.getCustomer(USER).get("verificationsSent").size());

        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(VerifyNotificationChannelActivity.class.getName(), next.getComponent().getClassName());
        // The verification screen is told the channel through CHANNEL_ID, here the SMS code, and
        // titles itself for a mobile number.
        assertEquals(NotificationOptionKey.SMS.getCode(), next.getIntExtra(IntentExtra.CHANNEL_ID.name(), 0));
        VerifyNotificationChannelActivity verify = show(VerifyNotificationChannelActivity.class, next);
        assertEquals(verify.getString(R.string.verify_channel_title_mobile), verify.getTitle().toString());

        // Resend is called directly with a null view. The second entry of StubServer's list then
        // records the SMS channel.
        verify.resendVerificationBtnClick(null);
        settle();
        assertEquals(NotificationOptionKey.SMS.getCode(), StubServer.getCustomer(USER).get("verificationsSent").get(1).asInt());
        assertEquals(verify.getString(R.string.verify_channel_resend_success_mobile), ShadowToast.getTextOfLatestToast());
    }
}
