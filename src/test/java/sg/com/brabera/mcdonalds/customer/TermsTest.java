package sg.com.brabera.mcdonalds.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.about.ViewStaticPageActivity;
import sg.com.brabera.mcdonalds.activity.customer.LoginActivity;
import sg.com.brabera.mcdonalds.activity.customer.TOUAcceptanceActivity;
import sg.com.brabera.mcdonalds.activity.home.HomeGridActivity;
import sg.com.brabera.mcdonalds.activity.order.SelectDeliveryDetailsActivity;
import sg.com.brabera.mcdonalds.activity.privacy.PersonalDataPrivacyActivity;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.controller.CustomerController;
import sg.com.brabera.mcdonalds.util.Constants.IntentExtra;
import sg.com.brabera.mcdonalds.util.Constants.StaticPageCode;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;
import stubserver.StubServer;

/** Terms of use (first install and logged in) and the personal data privacy agreement. */
public class TermsTest extends AppTest {

    @Test
    public void firstInstallAcceptanceKeepsTheFlagAndGoesOn() {
        Intent next = startAppFresh();
        assertEquals(TOUAcceptanceActivity.class.getName(), next.getComponent().getClassName());
        TOUAcceptanceActivity tou = show(TOUAcceptanceActivity.class, next);

        Button link = (Button) tou.findViewById(R.id.tou_link);
        assertEquals("Terms and Conditions", link.getText().toString());
        link.performClick();
        Intent page = shadowOf(tou).getNextStartedActivity();
        assertEquals(ViewStaticPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(StaticPageCode.TNC.getCode(), page.getIntExtra(IntentExtra.CODE.name(), 0));

        tou.findViewById(R.id.tou_submit_button).performClick();
        assertEquals(tou.getString(R.string.text_agree_tou_error_prompt), ShadowToast.getTextOfLatestToast());
        assertFalse(tou.isFinishing());

        ((CheckBox) tou.findViewById(R.id.tou_checkBox)).setChecked(true);
        tou.findViewById(R.id.tou_submit_button).performClick();
        assertEquals("TRUE", PreferenceTools.getStringPreference(Pref.shown_t_and_c_on_app_first_install));
        assertEquals(HomeGridActivity.class.getName(), shadowOf(tou).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tou.isFinishing());
    }

    /** A guest orders and signs in as a customer who never accepted the terms: the terms screen first. */
    private static Intent signInToOrder() {
        HomeGridActivity home = show(HomeGridActivity.class, startApp());
        NavigationHelper.goToOrderMenu(home);
        LoginActivity login = show(LoginActivity.class, shadowOf(home).getNextStartedActivity());
        AccountTest.enter(login, USER, PASSWORD);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TOUAcceptanceActivity.class.getName(), next.getComponent().getClassName());
        // goes on where the order would after the sign-in: no delivery details yet
        assertEquals(SelectDeliveryDetailsActivity.class, next.getSerializableExtra(IntentExtra.NEXT_ACTIVITY.name()));
        return next;
    }

    @Test
    public void signInWithoutAcceptanceAsksForItAndSavesItOrLogsOutOnBack() {
        StubServer.removeTouAcceptance(USER);
        TOUAcceptanceActivity tou = show(TOUAcceptanceActivity.class, signInToOrder());
        tou.onBackPressed();
        assertFalse(CustomerController.instance().isUserLoggedIn());

        tou = show(TOUAcceptanceActivity.class, signInToOrder());
        ((CheckBox) tou.findViewById(R.id.tou_checkBox)).setChecked(true);
        tou.findViewById(R.id.tou_submit_button).performClick();
        settle();

        String date = StubServer.getCustomer(USER).get("customerInfo").path("touAcceptanceDate").asText();
        assertTrue(date, date.startsWith(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR))));
        assertEquals(tou.getString(R.string.text_agree_tnc_success_message), ShadowToast.getTextOfLatestToast());
        assertEquals(SelectDeliveryDetailsActivity.class.getName(), shadowOf(tou).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tou.isFinishing());
    }

    @Test
    public void privacyAgreementAnswersItsCaller() {
        ActivityController<PersonalDataPrivacyActivity> agree = Robolectric.buildActivity(PersonalDataPrivacyActivity.class).setup();
        agree.get().findViewById(R.id.btnAgree).performClick();
        assertTrue(agree.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(agree.get()).getResultCode());

        ActivityController<PersonalDataPrivacyActivity> cancel = Robolectric.buildActivity(PersonalDataPrivacyActivity.class).setup();
        cancel.get().findViewById(R.id.btnCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel.get()).getResultCode());

        ActivityController<PersonalDataPrivacyActivity> back = Robolectric.buildActivity(PersonalDataPrivacyActivity.class).setup();
        back.get().onBackPressed();
        assertTrue(back.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back.get()).getResultCode());
    }
}
