package sg.com.brabera.mcdonalds.cashless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.orderConfirmation.OrderConfirmationActivity;
import sg.com.brabera.mcdonalds.activity.orderConfirmation.OrderPaymentVerificationActivity;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.tasks.LoadCustomerDataAsyncTask;
import sg.com.brabera.mcdonalds.tasks.SelectDeliveryDetailsAsyncTask;
import sg.com.brabera.mcdonalds.tasks.ValidateCartAsyncTask;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;
import sg.com.brabera.mcdonalds.util.StringTools;
import stubserver.StubServer;

/**
 * The cashless checkout of the payment screen: card pages (register, change, delete, pay), AliPay
 * and the partner platforms whose temporary order is checked on return. The payment stand-ins
 * answer unpaid unless a test sets them paid.
 */
@Config(shadows = CashlessCheckoutTest.PostingWebView.class)
public class CashlessCheckoutTest extends AppTest {

    /** WebView that keeps what the app posts, so the test can load the page as the view would. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    private ActivityController<OrderPaymentVerificationActivity> screen;

    @After
    public void unpay() {
        PayTask.setPaid(false);
    }

    /** A logged-in customer with a delivery store and a validated cart, on the payment screen. */
    private OrderPaymentVerificationActivity openPaymentScreen(String platform) {
        StubServer.setSetting("cashless.external.platform", platform);
        startApp();
        PreferenceTools.setStringPreference(Pref.username, USER);
        PreferenceTools.setStringPreference(Pref.password, PASSWORD);
        McdExecutor.executeHttp(new LoadCustomerDataAsyncTask(null));
        settle();
        UserSessionDataHolder session = UserSessionDataHolder.instance();
        session.setSelectedDeliveryAddress(session.getCustomerAddressBook().get(0));
        McdExecutor.executeHttp(new SelectDeliveryDetailsAsyncTask(null),
                new SelectDeliveryDetailsAsyncTask.Params(Constants.OrderType.IMM, Calendar.getInstance()));
        settle();
        OrderController orders = OrderController.instance();
        orders.addItemToShoppingCart(orders.createDefaultShoppingCartItem(OrderMenuInstanceHolder.getOrderMenuInstance().getProduct("1001")));
        McdExecutor.executeHttp(new ValidateCartAsyncTask(null));
        settle();
        screen = Robolectric.buildActivity(OrderPaymentVerificationActivity.class).setup();
        settle();
        return screen.get();
    }

    private static void click(OrderPaymentVerificationActivity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** The card dialog: picks the item and presses OK. */
    private static void cardDialog(OrderPaymentVerificationActivity a, int item) {
        click(a, R.id.credit_card_btn_dialog);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Posts the form as a browser would and returns the page it is sent on to. */
    private static String post(String url, byte[] form) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        page.setInstanceFollowRedirects(false);
        page.setRequestMethod("POST");
        page.setDoOutput(true);
        page.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = page.getOutputStream()) {
            out.write(form);
        }
        String landed = page.getHeaderField("Location");
        page.disconnect();
        return landed;
    }

    /** Does the WebView's part: posts what the app posted and reports the page it lands on. */
    private static String loadPostedPage(OrderPaymentVerificationActivity a) throws Exception {
        WebView web = (WebView) a.findViewById(R.id.credit_card_external_webview);
        PostingWebView view = Shadow.extract(web);
        String landed = post(view.postedUrl, view.postedData);
        view.getWebViewClient().onPageFinished(web, landed);
        settle();
        return landed;
    }

    private static String posted(OrderPaymentVerificationActivity a) {
        PostingWebView view = Shadow.extract(a.findViewById(R.id.credit_card_external_webview));
        return new String(view.postedData, StandardCharsets.UTF_8);
    }

    private static void registerCard(OrderPaymentVerificationActivity a) throws Exception {
        click(a, R.id.radio_cashless);
        cardDialog(a, 0);
        loadPostedPage(a);
    }

    /** Fills the captcha, agrees to the terms and confirms. */
    private static void confirm(OrderPaymentVerificationActivity a) {
        ((EditText) a.findViewById(R.id.editText_captcha)).setText(StubServer.getCaptchaCode(a.getCaptcha().getDigest()));
        ((CheckBox) a.findViewById(R.id.reusable_terms_and_conditions_edit_tou)).setChecked(true);
        click(a, R.id.btnCheckout);
    }

    private static String text(OrderPaymentVerificationActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cardPageRegistersChangesAndDeletesTheCard() throws Exception {
        OrderPaymentVerificationActivity a = openPaymentScreen("CYBERSOURCE");
        assertEquals(View.VISIBLE, a.findViewById(R.id.radio_cashless).getVisibility());
        click(a, R.id.radio_cashless);
        assertEquals(View.VISIBLE, a.findViewById(R.id.group_credit_card).getVisibility());
        assertEquals(a.getString(R.string.text_credit_card_none), text(a, R.id.credit_card_textview_details));

        cardDialog(a, 0);
        assertFalse(posted(a).contains("change=true"));
        assertTrue(loadPostedPage(a).contains("/order/CybersourceTokenProcess?returnCode=1"));
        assertEquals(1, StubServer.getCustomer(USER).get("tokens").size());
        assertEquals(a.getString(R.string.text_credit_card_number, "411111******1111"), text(a, R.id.credit_card_textview_details));

        cardDialog(a, 0);
        assertTrue(posted(a).contains("change=true"));
        loadPostedPage(a);
        assertEquals(1, StubServer.getCustomer(USER).get("tokens").size());

        click(a, R.id.radio_cashless);
        cardDialog(a, 1);
        assertEquals(0, StubServer.getCustomer(USER).get("tokens").size());
        click(a, R.id.radio_cashless);
        assertEquals(a.getString(R.string.text_credit_card_none), text(a, R.id.credit_card_textview_details));
    }

    @Test
    public void cardPaymentNotPaidReturnsToThePaymentScreen() throws Exception {
        OrderPaymentVerificationActivity a = openPaymentScreen("CYBERSOURCE");
        registerCard(a);
        // a checkout the server refuses shows the server's message
        StubServer.setMaintenance(StubServer.MAINTENANCE_TYPE_CREDIT_CARD, true);
        confirm(a);
        assertEquals(StringTools.getErrorMessage(-557), ShadowToast.getTextOfLatestToast());
        StubServer.setMaintenance(StubServer.MAINTENANCE_TYPE_CREDIT_CARD, false);

        confirm(a);
        // the payment page before its result is added to its address
        WebView web = (WebView) a.findViewById(R.id.credit_card_external_webview);
        Shadow.<PostingWebView>extract(web).getWebViewClient().onPageFinished(web, StubServer.getServerUrl() + "/cashless-mobile-process.html");
        assertTrue(loadPostedPage(a).contains("returnCode=-1"));
        assertEquals("Payment was not completed", ShadowToast.getTextOfLatestToast());
        assertNotNull(a.findViewById(R.id.btnCheckout));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void cardPaymentPaidOpensTheConfirmation() throws Exception {
        OrderPaymentVerificationActivity a = openPaymentScreen("CYBERSOURCE");
        registerCard(a);
        StubServer.setCardPaymentsPaid(true);
        confirm(a);
        loadPostedPage(a);
        assertConfirmed(a);
    }

    private static void assertConfirmed(OrderPaymentVerificationActivity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderConfirmationActivity.class.getName(), next.getComponent().getClassName());
        JsonNode order = StubServer.getOrder(next.getStringExtra(Constants.IntentExtra.ORDER_NUMBER.name()));
        assertTrue(order.path("paid").asBoolean());
        assertNotNull(next.getSerializableExtra(Constants.IntentExtra.ESTIMATED_DELIVERY_DATETIME.name()));
    }

    /** Waits for the AliPay thread: its log saved and its outcome shown. */
    private static void awaitAlipay(OrderPaymentVerificationActivity a) throws InterruptedException {
        for (int i = 0; i < 200 && (StubServer.getCashlessLogs().isEmpty()
                || ShadowToast.getLatestToast() == null && shadowOf(a).peekNextStartedActivity() == null); i++) {
            Thread.sleep(50);
            settle();
        }
    }

    @Test
    public void alipayNotPaidShowsTheFailure() throws Exception {
        OrderPaymentVerificationActivity a = openPaymentScreen("ALIPAY");
        TextView alipay = (TextView) ((android.view.ViewGroup) a.findViewById(R.id.cashless_sub_radio_group)).getChildAt(0);
        assertNotNull(alipay.getCompoundDrawables()[0]);
        click(a, R.id.radio_cashless);
        confirm(a);
        awaitAlipay(a);
        assertEquals(StringTools.getErrorMessage(6001), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        JsonNode log = StubServer.getCashlessLogs().get(0);
        assertTrue(log.get("alipayResult").asText().startsWith("resultStatus={6001}"));
        assertFalse(StubServer.getOrder(log.get("outTradeNo").asText()).has("paidOrderNumber"));
    }

    @Test
    public void alipayPaidIsFinalizedAndConfirmed() throws Exception {
        OrderPaymentVerificationActivity a = openPaymentScreen("ALIPAY");
        PayTask.setPaid(true);
        click(a, R.id.radio_cashless);
        confirm(a);
        awaitAlipay(a);
        assertConfirmed(a);
        assertTrue(StubServer.getCashlessLogs().get(0).get("alipayResult").asText().startsWith("resultStatus={9000}"));
    }

    /** The customer on the partner's payment page, outside the app, for the temporary order. */
    private static void payOnPartnerPage() throws Exception {
        post(StubServer.getServerUrl() + "/cashless/pay", ("tempOrderId=" + OrderController.instance().getTempOrderId()).getBytes(StandardCharsets.UTF_8));
    }

    /** Leaves the screen for the partner's payment and comes back: the temporary order is read. */
    private String leaveAndReturn() {
        screen.pause().stop().restart().resume();
        settle();
        assertNull(OrderController.instance().getTempOrderId());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void partnerPaymentNotPaidIsPendingCancelledOrTimedOut() throws Exception {
        OrderPaymentVerificationActivity a = openPaymentScreen("MIGS");
        click(a, R.id.radio_cashless);
        confirm(a);
        assertTrue(StubServer.getOrder(OrderController.instance().getTempOrderId()).get("temporary").asBoolean());
        assertEquals("Online payment pending", leaveAndReturn());

        confirm(a);
        payOnPartnerPage();
        assertEquals("Order was cancelled", leaveAndReturn());

        confirm(a);
        StubServer.setSetting("cashless.partner.notify.timeout.mins", "0");
        assertEquals("Order was not completed", leaveAndReturn());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void partnerPaymentPaidIsConfirmedOnReturn() throws Exception {
        OrderPaymentVerificationActivity a = openPaymentScreen("MIGS");
        click(a, R.id.radio_cashless);
        StubServer.setCardPaymentsPaid(true);
        confirm(a);
        payOnPartnerPage();
        leaveAndReturn();
        assertConfirmed(a);
    }

    @Test
    public void cashlessOfferedOnlyWhenEnabledAndServiceUp() throws Exception {
        StubServer.setSetting("mobile.cashless.external.enabled", "false");
        assertEquals(View.GONE, openPaymentScreen("CYBERSOURCE").findViewById(R.id.radio_cashless).getVisibility());

        StubServer.setSetting("mobile.cashless.external.enabled", "true");
        assertEquals(View.GONE, openPaymentScreen("PAYU").findViewById(R.id.radio_cashless).getVisibility());

        StubServer.setMaintenance(StubServer.MAINTENANCE_TYPE_CREDIT_CARD, true);
        assertFalse(openPaymentScreen("CYBERSOURCE").findViewById(R.id.radio_cashless).isEnabled());
    }
}
