package sg.com.brabera.mcdonalds.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.address.AddressBookActivity;
import sg.com.brabera.mcdonalds.activity.address.AddressEditActivity;
import sg.com.brabera.mcdonalds.activity.components.ButtonComponent;
import sg.com.brabera.mcdonalds.activity.components.ChoiceComponent;
import sg.com.brabera.mcdonalds.activity.components.ComponentComponent;
import sg.com.brabera.mcdonalds.activity.components.CustomizationInfoComponent;
import sg.com.brabera.mcdonalds.activity.components.QuantityComponent;
import sg.com.brabera.mcdonalds.activity.grilling.CustomizeProductActivity;
import sg.com.brabera.mcdonalds.activity.home.HomeGridActivity;
import sg.com.brabera.mcdonalds.activity.order.FavouriteOrderActivity;
import sg.com.brabera.mcdonalds.activity.order.OrderActivity;
import sg.com.brabera.mcdonalds.activity.order.OrderProductActivity;
import sg.com.brabera.mcdonalds.activity.order.OrderProductDetailAddActivity;
import sg.com.brabera.mcdonalds.activity.order.OrderProductDetailEditActivity;
import sg.com.brabera.mcdonalds.activity.order.SelectDeliveryAddressActivity;
import sg.com.brabera.mcdonalds.activity.order.SelectDeliveryDetailsActivity;
import sg.com.brabera.mcdonalds.activity.order.ShoppingCartActivity;
import sg.com.brabera.mcdonalds.activity.orderConfirmation.LargeOrderConfirmationActivity;
import sg.com.brabera.mcdonalds.activity.orderConfirmation.OrderConfirmationActivity;
import sg.com.brabera.mcdonalds.activity.orderConfirmation.OrderPaymentVerificationActivity;
import sg.com.brabera.mcdonalds.app.AbstractComponentListActivity.Component;
import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.app.PopupAlertActivity;
import sg.com.brabera.mcdonalds.controller.CustomerController;
import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.mcdonalds.controller.OrderMenuController;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.Constants.IntentExtra;
import sg.com.brabera.mcdonalds.util.ConversionUtils;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItem;
import stubserver.StubServer;

/**
 * Ordering delivery through the real screens against the stub backend: delivery details, order
 * menu, product detail, cart, cash checkout and confirmation, browse mode, favourites and the
 * order timeout.
 */
public class OrderingTest extends AppTest {

    private static final String PHONE = "91234567";

    @Before
    public void logIn() {
        CustomerController.instance().logOut();
        OrderMenuController.setBrowseMode(false);
        PreferenceTools.setStringPreference(Pref.username, USER);
        PreferenceTools.setStringPreference(Pref.password, PASSWORD);
        restart();
    }

    /** Runs the app's startup again (settings, customer data), as a fresh start would. */
    private static void restart() {
        McDApplication.setStarted(false);
        startApp();
        started();
    }

    @Test
    public void deliveryInAdvanceFindsTheStoreAndOpensTheMenu() {
        ActivityController<SelectDeliveryDetailsActivity> details = deliveryDetails();
        SelectDeliveryDetailsActivity activity = details.get();
        pickAdvanceTime(activity, 1);
        startOrder(activity, "ADV");
        assertEquals(OrderActivity.class.getName(), started().getComponent().getClassName());
        OrderDataHolder order = OrderDataHolder.instance();
        assertEquals(Constants.OrderType.ADV, order.getOrderType());
        Date time = order.getExpectedDeliveryTime().getTime();
        assertEquals(text(activity, R.id.edit_date), ConversionUtils.getDateStringFromDate(time));
        assertEquals(text(activity, R.id.edit_time), ConversionUtils.getTimeStringFromDate(time));
        assertTrue(time.getTime() > System.currentTimeMillis() + 23 * 3600000L);
        assertEquals("101", order.getDeliveryStore().getStoreNumber());

        // Without an address in the book, changing the address adds one.
        UserSessionDataHolder.instance().setCustomerAddressBook(new ArrayList<AddressInfo>());
        activity.findViewById(R.id.layout_select_address).performClick();
        assertEquals(AddressEditActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void advanceTimeOutsideTheServersWindowIsRefused() {
        String message = StringTools.getErrorMessage(-1079);

        // The earliest time offered is already too soon for the server.
        StubServer.setSetting("advance.order.start.buffer.minute", "600");
        SelectDeliveryDetailsActivity activity = deliveryDetails().get();
        pickAdvanceTime(activity, 0);
        startOrder(activity, "ADV");
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNull(started());
        assertFalse(OrderController.instance().isOrderModeSelected());

        // The last day offered lies beyond the server's advance days.
        StubServer.setSetting("advance.order.start.buffer.minute", "60");
        StubServer.setSetting("advance.order.days", "2");
        ShadowToast.reset();
        pickAdvanceTime(activity, 3);
        startOrder(activity, "ADV");
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNull(started());

        // No time picked, the cart's loss confirmed: asked for the time, the cart and store kept.
        orderNow();
        add("1001");
        SelectDeliveryDetailsActivity noTime = deliveryDetails().get();
        startOrder(noTime, "ADV");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(noTime.getString(R.string.error_select_date), ShadowToast.getTextOfLatestToast());
        assertFalse(OrderController.instance().isShoppingCartEmpty());
        assertEquals("101", OrderDataHolder.instance().getDeliveryStore().getStoreNumber());
    }

    @Test
    public void orderMenuListsTheDayPartsCategoriesAndTheirProducts() {
        OrderActivity menu = orderNow();
        AdapterView<?> grid = (AdapterView<?>) menu.findViewById(R.id.gridview);
        // The store's time group 1 only: breakfast is not shown.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Burgers", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_title)).getText().toString());

        shadowOf(grid).performItemClick(0);
        settle();
        OrderProductActivity products = show(OrderProductActivity.class, started());
        ListView list = (ListView) products.findViewById(R.id.listView_productList);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        Intent detail = started();
        assertEquals(OrderProductDetailAddActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra(IntentExtra.PRODUCT_CODE.name()));
    }

    @Test
    public void productDetailAddsChoicesAndCustomizationsAndTheServerPricesThem() {
        orderNow();

        // A grillable burger: one extra cheese (0.50) through the customize screen, two of them.
        ActivityController<OrderProductDetailAddActivity> burger = detail("1001");
        ComponentComponent row = component(burger.get(), ComponentComponent.class);
        row.findViewById(R.id.button_customize).performClick();
        Intent customize = shadowOf(burger.get()).getNextStartedActivityForResult().intent;
        CustomizeProductActivity customizing = show(CustomizeProductActivity.class, customize);
        List<CustomizationInfoComponent> settings = components(customizing, CustomizationInfoComponent.class);
        assertEquals(3, settings.size());
        settings.get(2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        component(customizing, ButtonComponent.class).findViewById(R.id.button_select).performClick();
        shadowOf(burger.get()).receiveResult(customize, shadowOf(customizing).getResultCode(), shadowOf(customizing).getResultIntent());
        assertEquals("Extra Cheese", ((TextView) row.findViewById(R.id.dimenDescLine2)).getText().toString());
        component(burger.get(), QuantityComponent.class).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        select(burger.get());
        assertTrue(burger.get().isFinishing());

        // A meal whose drink is chosen in the choice dialog.
        ActivityController<OrderProductDetailAddActivity> meal = detail("2001");
        ChoiceComponent drink = component(meal.get(), ChoiceComponent.class);
        drink.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Iced Lemon Tea (M)", ((TextView) drink.findViewById(R.id.dimenDesc)).getText().toString());
        select(meal.get());

        List<ShoppingCartItem> items = OrderDataHolder.instance().getShoppingCart().getCartItems();
        assertEquals(2, items.size());
        assertEquals("8.00", items.get(0).getComputedPrice().toPlainString());
        assertEquals("3002", items.get(1).getChoiceSelections().get(0).getProductCode());
        assertEquals("15.90", OrderDataHolder.instance().getTotalOrder().toPlainString());
    }

    @Test
    public void cartListsTheLinesWithTotalsAndEditsThem() {
        orderNow();
        ShoppingCartActivity empty = show(ShoppingCartActivity.class, intent(ShoppingCartActivity.class));
        assertNull(empty.findViewById(R.id.listView));

        add("1001");
        add("3001");
        ActivityController<ShoppingCartActivity> cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup();
        settle();
        ListView lines = (ListView) cart.get().findViewById(R.id.listView);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("1 x Cheeseburger", text(lines.getAdapter().getView(0, null, lines), R.id.shopping_cart_item_product_name));
        assertEquals("$3.50", text(lines.getAdapter().getView(0, null, lines), R.id.shopping_cart_item_product_subtotal));
        assertEquals("$6.00", text(cart.get(), R.id.summary_order_value_text));
        assertEquals("$3.00", text(cart.get(), R.id.summary_delivery_charge_text));
        assertEquals("$9.00", text(cart.get(), R.id.summary_total_price_text));

        // Three burgers instead of one; the drink's quantity set to 0 removes it.
        edit(cart, lines, 0, 3);
        edit(cart, lines, 1, 0);
        lines = (ListView) cart.get().findViewById(R.id.listView);
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("3 x Cheeseburger", text(lines.getAdapter().getView(0, null, lines), R.id.shopping_cart_item_product_name));
        assertEquals("$13.50", text(cart.get(), R.id.summary_total_price_text));

        cart.get().findViewById(R.id.btnCheckout).performClick();
        assertEquals(OrderPaymentVerificationActivity.class.getName(), started().getComponent().getClassName());
    }

    /** The whole order: delivery details, menu, product, cart, cash checkout, confirmation. */
    @Test
    public void wholeOrderIsPlacedOnTheServerAndConfirmed() {
        OrderActivity menu = orderNow();
        shadowOf((AdapterView<?>) menu.findViewById(R.id.gridview)).performItemClick(1);
        settle();
        OrderProductActivity meals = show(OrderProductActivity.class, started());
        shadowOf((ListView) meals.findViewById(R.id.listView_productList)).performItemClick(0);
        ActivityController<OrderProductDetailAddActivity> meal = Robolectric.buildActivity(OrderProductDetailAddActivity.class, started()).setup();
        select(meal.get());
        // mid-order, the address book adds an address and reloads the customer
        AddressBookActivity book = show(AddressBookActivity.class, intent(AddressBookActivity.class));
        shadowOf(book).clickMenuItem(R.id.action_add_address);
        shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        settle();
        started();
        ShoppingCartActivity cart = show(ShoppingCartActivity.class, intent(ShoppingCartActivity.class));
        cart.findViewById(R.id.btnCheckout).performClick();
        OrderPaymentVerificationActivity payment = show(OrderPaymentVerificationActivity.class, started());

        fillCaptchaAndOtp(payment);
        payment.findViewById(R.id.btnCheckout).performClick();
        settle();
        Intent confirmation = started();
        assertEquals(OrderConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        String number = confirmation.getStringExtra(IntentExtra.ORDER_NUMBER.name());
        JsonNode order = StubServer.getOrder(number);
        assertEquals("101", order.get("storeNumber").asText());
        assertEquals(1001, order.get("addressTypeId").asLong());
        assertEquals(Constants.TenderType.CASH.getCode(), order.get("tenderTypeCode").asInt());
        assertEquals("2001", order.get("shoppingCart").get("cartItems").get(0).get("productCode").asText());
        assertEquals("7.90", order.get("totalOrder").decimalValue().toPlainString());

        OrderConfirmationActivity confirmed = show(OrderConfirmationActivity.class, confirmation);
        assertEquals(number, text(confirmed, R.id.order_number_text));
        assertFalse(text(confirmed, R.id.order_estimate_delivery_datetime_text).isEmpty());
        confirmed.onBackPressed();
        assertEquals(HomeGridActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(OrderController.instance().isOrderModeSelected());
    }

    @Test
    public void wrongCaptchaOrOtpIsRefusedWithTheServersMessage() {
        orderNow();
        add("1001");
        OrderPaymentVerificationActivity payment = show(OrderPaymentVerificationActivity.class, intent(OrderPaymentVerificationActivity.class));

        fillCaptchaAndOtp(payment);
        ((TextView) payment.findViewById(R.id.editText_captcha)).setText("WRONG");
        payment.findViewById(R.id.btnCheckout).performClick();
        settle();
        assertEquals(StringTools.getErrorMessage(-10000), ShadowToast.getTextOfLatestToast());

        fillCaptchaAndOtp(payment);
        ((TextView) payment.findViewById(R.id.editText_otp)).setText("000000".equals(StubServer.getOtp(PHONE)) ? "111111" : "000000");
        payment.findViewById(R.id.btnCheckout).performClick();
        settle();
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(payment.getString(R.string.text_otp_retry, 3), shadowOf(retry).getMessage().toString());
        assertNull(started());
        assertNull(StubServer.getOrder("20000001"));
    }

    @Test
    public void largeOrderWithoutOtpAndCaptchaEndsOnTheLargeOrderNotice() {
        StubServer.setSetting("checkout.noncc.otp.required", "false");
        StubServer.setSetting("captcha.order.enabled.rest", "false");
        StubServer.setSetting("apply.discount.coupon", "true");
        restart();
        orderNow();
        add("1001", 20);
        add("3001", 10);
        assertEquals(Constants.LargeOrderStatus.LARGE_ORDER_PROCEED.getCode(), OrderDataHolder.instance().getLargeOrderStatus().intValue());

        OrderPaymentVerificationActivity payment = show(OrderPaymentVerificationActivity.class, intent(OrderPaymentVerificationActivity.class));
        assertEquals(View.GONE, payment.findViewById(R.id.group_otp).getVisibility());
        assertEquals(View.GONE, payment.findViewById(R.id.group_captcha).getVisibility());
        assertEquals(View.VISIBLE, payment.findViewById(R.id.discountCoupon_layout).getVisibility());
        ((TextView) payment.findViewById(R.id.coupon_quantity)).setText("2");
        ((CheckBox) payment.findViewById(R.id.reusable_terms_and_conditions_edit_tou)).setChecked(true);
        payment.findViewById(R.id.btnCheckout).performClick();
        settle();
        assertEquals(LargeOrderConfirmationActivity.class.getName(), started().getComponent().getClassName());
        JsonNode items = StubServer.getOrder("20000001").get("shoppingCart").get("cartItems");
        assertEquals(30, items.get(0).get("quantity").asInt() + items.get(1).get("quantity").asInt());
        assertEquals("2", OrderDataHolder.instance().getCouponQuantity());
    }

    @Test
    public void browseModeShowsTheMenuAndAProductWithoutAnOrder() {
        HomeGridActivity home = show(HomeGridActivity.class, intent(HomeGridActivity.class));
        NavigationHelper.goToMenu(home);
        OrderActivity menu = show(OrderActivity.class, started());
        AdapterView<?> grid = (AdapterView<?>) menu.findViewById(R.id.gridview);
        // No store chosen: every time group, breakfast too.
        assertEquals(5, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(4);
        OrderProductActivity breakfast = show(OrderProductActivity.class, started());
        ListView list = (ListView) breakfast.findViewById(R.id.listView_productList);
        assertEquals("Sausage Muffin", text(list.getAdapter().getView(0, null, list), R.id.product_list_item_entry_title));

        NavigationHelper.goToMenuProduct(menu, "2001");
        OrderProductActivity product = show(OrderProductActivity.class, started());
        list = (ListView) product.findViewById(R.id.listView_productList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cheeseburger Meal", product.getActionBar().getTitle().toString());

        // Its detail offers no quantity; its button starts an order.
        shadowOf(list).performItemClick(0);
        ActivityController<OrderProductDetailAddActivity> detail = Robolectric.buildActivity(OrderProductDetailAddActivity.class, started()).setup();
        assertFalse(detail.get().isFinishing());
        assertTrue(components(detail.get(), QuantityComponent.class).isEmpty());
        assertEquals(detail.get().getString(R.string.tab_place_order), text(component(detail.get(), ButtonComponent.class), R.id.button_select));
        select(detail.get());
        assertEquals(SelectDeliveryDetailsActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(OrderController.instance().isShoppingCartEmpty());
        // the order started there opens the order menu
        menu = orderNow();
        assertFalse(OrderMenuController.isBrowseMode());
        assertTrue(OrderMenuController.instance().isLoaded());
    }

    @Test
    public void favouritesAreLoadedFromTheServerAndListed() {
        StubServer.setSetting("mobile.android.enable.favourite.order", "true");
        restart();
        OrderActivity menu = orderNow();
        menu.showPopup(menu.getWindow().getDecorView());
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        android.view.MenuItem favourites = popup.getMenu().findItem(R.id.action_favourites);
        assertTrue(favourites.isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(favourites);
        FavouriteOrderActivity list = show(FavouriteOrderActivity.class, started());
        ListView orders = (ListView) list.findViewById(R.id.listView);
        assertEquals(2, orders.getAdapter().getCount());
        assertEquals("Weekday lunch", text(orders.getAdapter().getView(0, null, orders), R.id.favourite_title));
    }

    @Test
    public void orderTimeoutWarnsThenEndsTheOrder() {
        orderNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(25));
        Intent warning = started();
        assertEquals(PopupAlertActivity.class.getName(), warning.getComponent().getClassName());
        assertEquals(StringTools.getString(R.string.time_running_up_message, 5), warning.getStringExtra("MESSAGE"));
        assertFalse(warning.getBooleanExtra("GO_HOME", true));
        assertTrue(OrderController.instance().isOrderModeSelected());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Intent timeUp = started();
        assertEquals(StringTools.getString(R.string.time_up_message), timeUp.getStringExtra("MESSAGE"));
        assertFalse(OrderController.instance().isOrderModeSelected());
        PopupAlertActivity popup = show(PopupAlertActivity.class, timeUp);
        assertEquals(StringTools.getString(R.string.time_up_message), text(popup, R.id.dialog_message));
        popup.okBtnClick(null);
        assertEquals(HomeGridActivity.class.getName(), started().getComponent().getClassName());
    }

    // ---------------------------------------------------------------------------------------------

    /** The last screen started since the previous call (the app keeps one list of them). */
    private static Intent started() {
        Intent last = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
            last = next;
        }
        return last;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Delivery details with the first address of the book chosen on the address screen. */
    private static ActivityController<SelectDeliveryDetailsActivity> deliveryDetails() {
        ActivityController<SelectDeliveryDetailsActivity> details = Robolectric.buildActivity(SelectDeliveryDetailsActivity.class).setup();
        settle();
        details.get().findViewById(R.id.layout_select_address).performClick();
        Intent pick = shadowOf(details.get()).getNextStartedActivityForResult().intent;
        SelectDeliveryAddressActivity book = show(SelectDeliveryAddressActivity.class, pick);
        shadowOf((ListView) book.findViewById(android.R.id.list)).performItemClick(0);
        shadowOf(details.get()).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        details.pause().resume();
        started();
        return details;
    }

    /** Presses the start button of the tab whose order type is given. */
    private static void startOrder(SelectDeliveryDetailsActivity activity, String orderType) {
        View button = activity.getWindow().getDecorView().findViewWithTag(orderType);
        button.performClick();
        settle();
    }

    /** Picks the offered date at the index, then the time the time picker offers first. */
    private static void pickAdvanceTime(SelectDeliveryDetailsActivity activity, int dateIndex) {
        activity.findViewById(R.id.edit_date).performClick();
        AlertDialog dates = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dates.findViewById(R.id.numberPicker)).setValue(dateIndex);
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        activity.findViewById(R.id.edit_time).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(text(activity, R.id.edit_time).isEmpty());
    }

    /** Delivery now for the first address: the order menu it opens. */
    private static OrderActivity orderNow() {
        SelectDeliveryDetailsActivity details = deliveryDetails().get();
        startOrder(details, "IMM");
        return show(OrderActivity.class, started());
    }

    private static ActivityController<OrderProductDetailAddActivity> detail(String productCode) {
        Intent intent = intent(OrderProductDetailAddActivity.class).putExtra(IntentExtra.PRODUCT_CODE.name(), productCode);
        ActivityController<OrderProductDetailAddActivity> detail = Robolectric.buildActivity(OrderProductDetailAddActivity.class, intent).setup();
        settle();
        return detail;
    }

    private static void add(String productCode) {
        select(detail(productCode).get());
    }

    private static void add(String productCode, int quantity) {
        OrderProductDetailAddActivity detail = detail(productCode).get();
        component(detail, QuantityComponent.class).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(quantity - 1);
        select(detail);
    }

    /** Presses the screen's select button and lets the cart validation run. */
    private static void select(Activity detail) {
        component(detail, ButtonComponent.class).findViewById(R.id.button_select).performClick();
        settle();
    }

    /** Taps the cart line, sets its quantity on the edit screen and saves it. */
    private static void edit(ActivityController<ShoppingCartActivity> cart, ListView lines, int position, int quantity) {
        shadowOf(lines).performItemClick(position);
        OrderProductDetailEditActivity edit = show(OrderProductDetailEditActivity.class, started());
        component(edit, QuantityComponent.class).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(quantity);
        select(edit);
        assertTrue(edit.isFinishing());
        cart.pause().resume();
        settle();
    }

    private static <T extends Component> List<T> components(Activity activity, Class<T> type) {
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.linear_layout);
        List<T> found = new ArrayList<T>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (type.isInstance(rows.getChildAt(i))) {
                found.add(type.cast(rows.getChildAt(i)));
            }
        }
        return found;
    }

    private static <T extends Component> T component(Activity activity, Class<T> type) {
        return components(activity, type).get(0);
    }

    /** Ticks the terms, enters the captcha shown, has the OTP sent and enters it. */
    private static void fillCaptchaAndOtp(OrderPaymentVerificationActivity payment) {
        ((CheckBox) payment.findViewById(R.id.reusable_terms_and_conditions_edit_tou)).setChecked(true);
        ((TextView) payment.findViewById(R.id.editText_captcha)).setText(StubServer.getCaptchaCode(payment.getCaptcha().getDigest()));
        payment.findViewById(R.id.link_resendOtp).performClick();
        settle();
        assertNotNull(StubServer.getOtp(PHONE));
        ((TextView) payment.findViewById(R.id.editText_otp)).setText(StubServer.getOtp(PHONE));
    }
}
