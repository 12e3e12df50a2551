package sg.com.brabera.mcdonalds.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.Constants.ResponseCodes;
import sg.com.brabera.mcdonalds.util.ConversionUtils;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;
import sg.com.brabera.wos.rests.v2.data.Setting;
import sg.com.brabera.wos.rests.v2.data.business.AddressAlias;
import sg.com.brabera.wos.rests.v2.data.business.AddressField;
import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;
import sg.com.brabera.wos.rests.v2.data.business.CustomerInfo;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCart;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItem;
import sg.com.brabera.wos.rests.v2.data.request.order.CheckoutOrderRequest;
import sg.com.brabera.wos.rests.v2.data.response.order.CheckoutOrderResponse;
import sg.com.brabera.wos.rests.v2.data.response.order.ValidateOrderResponse;
import sg.com.brabera.wos.rests.v2.data.response.store.GetDeliveryStoreResponse;
import stubserver.StubServer;

/**
 * The app's proxies against the stub backend: what one call stores, the next returns, and bad
 * input comes back with its return code.
 */
public class ProxyRoundTripTest extends AppTest {

    @Before
    public void logIn() {
        PreferenceTools.setStringPreference(Pref.username, USER);
        PreferenceTools.setStringPreference(Pref.password, PASSWORD);
    }

    static int failureCode(Callable<?> call) throws Exception {
        try {
            call.call();
        } catch (RestServiceException e) {
            return e.getCode();
        }
        throw new AssertionError("the call did not fail");
    }

    @Test
    public void contentFollowsTheServersSettingsAndMaintenance() throws Exception {
        StubServer.setSetting("new.order.timeout", "45");
        StubServer.setMaintenance(StubServer.MAINTENANCE_TYPE_OTP, true);
        Map<String, String> settings = new HashMap<String, String>();
        for (Setting setting : ContentRestProxy.getSettings()) {
            settings.put(setting.getKey(), setting.getValue());
        }
        assertEquals("45", settings.get(Constants.SettingKey.new_order_timeout.getKey()));
        assertEquals(Collections.singletonList(Constants.MaintenanceType.OTP), ContentRestProxy.getAllActiveMaintenance());
        assertTrue(ContentRestProxy.getAdvertisements().get(0).getImageUrl().startsWith(StubServer.getServerUrl()));
        assertEquals("action_applications", ContentRestProxy.getAdvertisements().get(3).getChild().getType());
        assertEquals(5, ContentRestProxy.getStaticPages().size());
        assertEquals(2, ContentRestProxy.getMobileApplications().size());
        assertEquals(3, StoreRestProxy.getStoreLocations().size());
    }

    @Test
    public void customerDataIsKeptByTheServer() throws Exception {
        CustomerInfo info = CustomerRestProxy.getCustomerInfo();
        info.setFirstName("Janet");
        CustomerRestProxy.saveCustomerInfo(info);
        assertEquals("Janet", CustomerRestProxy.getCustomerInfo().getFirstName());

        AddressInfo saved = CustomerRestProxy.saveCustomerAddress(address("520201"));
        assertNotNull(saved.getAddressType());
        assertEquals(2, CustomerRestProxy.getCustomerAddresses().size());
        CustomerRestProxy.deleteCustomerAddresses(saved.getAddressType());
        assertEquals(1, CustomerRestProxy.getCustomerAddresses().size());
        assertEquals(ResponseCodes.FAILURE.getCode(), failureCode(() -> {
            CustomerRestProxy.deleteCustomerAddresses(saved.getAddressType());
            return null;
        }));

        assertEquals(ResponseCodes.ERROR_PASSWORD_INVALID.getCode(), failureCode(() -> {
            CustomerRestProxy.changePassword("short");
            return null;
        }));
        CustomerRestProxy.changePassword("NewSecret1");
        assertEquals(ResponseCodes.ERROR_USER_AUTH_FAILED.getCode(), failureCode(CustomerRestProxy::getCustomerInfo));
        PreferenceTools.setStringPreference(Pref.password, "NewSecret1");
        assertEquals(USER, CustomerRestProxy.getCustomerInfo().getUserName());
    }

    @Test
    public void orderIsPricedPlacedAndTracked() throws Exception {
        GetDeliveryStoreResponse delivery = StoreRestProxy.getDeliveryStore(address("520201"), new Date(), 0);
        assertEquals("102", delivery.getStoreInfo().getStoreNumber());
        assertEquals("1002", delivery.getUnavailableProductInfo().get(0).getProductCode());

        ValidateOrderResponse priced = OrderRestProxy.validateShoppingCart(cart("1001", 2, "3001", 1), "101", new Date(), Constants.OrderType.IMM.getCode());
        assertEquals(new BigDecimal("9.50"), priced.getTotalOrder());
        assertEquals(new BigDecimal("3.00"), priced.getDeliveryItem().getComputedPrice());

        CheckoutOrderRequest request = checkoutRequest(priced.getCart(), Constants.TenderType.CASH);
        UtilityRestProxy.generateOTP("91234567");
        request.setOtpCode(StubServer.getOtp("91234567"));
        CheckoutOrderResponse placed = OrderRestProxy.checkout(request);
        assertEquals(100, OrderRestProxy.trackOrder(placed.getOrderNumber()).get(0).getOrderStatus().intValue());
        assertEquals(ResponseCodes.FAILURE.getCode(), failureCode(() -> OrderRestProxy.trackOrder("123")));
        // the captcha is good for one try only
        assertEquals(ResponseCodes.CODE_CAPTCHA_VERIFICATION_FAILED.getCode(), failureCode(() -> OrderRestProxy.checkout(request)));
    }

    @Test
    public void cardOrderWaitsForItsPayment() throws Exception {
        ShoppingCart cart = OrderRestProxy.validateShoppingCart(cart("2001", 1), "101", new Date(), Constants.OrderType.IMM.getCode()).getCart();
        CheckoutOrderResponse temp = OrderRestProxy.checkout(checkoutRequest(cart, Constants.TenderType.CREDIT_CARD));
        assertEquals(ResponseCodes.CREDIT_CARD_BACKEND_TEMP_ORDER_CREATED.getCode(), temp.getReturnCode());
        assertNotNull(temp.getPayURL());
        assertEquals("pending", OrderRestProxy.getTempOrderStatus(temp.getOrderNumber()).getOrderStatus());

        OrderRestProxy.updateOrderPaymentStatus(temp.getOrderNumber(), "A1", "OK", null, null, "101", cart);
        String paid = OrderRestProxy.getTempOrderStatus(temp.getOrderNumber()).getOrderNumber();
        assertEquals(100, OrderRestProxy.trackOrder(paid).get(0).getOrderStatus().intValue());

        OrderRestProxy.SaveCashlessLog("success=true&out_trade_no=" + temp.getOrderNumber(), temp.getOrderNumber());
        assertEquals(1, StubServer.getCashlessLogs().size());
    }

    @Test
    public void feedbackNeedsTheCaptchaShown() throws Exception {
        UtilityRestProxy.Captcha captcha = UtilityRestProxy.getCaptcha();
        String code = StubServer.getCaptchaCode(captcha.getDigest());
        assertEquals(ResponseCodes.CODE_CAPTCHA_VERIFICATION_FAILED.getCode(), failureCode(() -> UtilityRestProxy.sendUserFeedback("1", "Jane", USER, null, null, "Hello", "Cold fries", "WRONG", captcha.getDigest())));
        assertTrue(StubServer.getFeedbacks().isEmpty());

        UtilityRestProxy.Captcha next = UtilityRestProxy.getCaptcha();
        code = StubServer.getCaptchaCode(next.getDigest());
        assertEquals(Integer.valueOf(ResponseCodes.SUCCESS.getCode()), UtilityRestProxy.sendUserFeedback("1", "Jane", USER, null, null, "Hello", "Cold fries", code, next.getDigest()));
        assertEquals("Cold fries", StubServer.getFeedbacks().get(0).get("emailMessage").asText());
    }

    private static AddressInfo address(String postalCode) {
        AddressAlias alias = new AddressAlias();
        alias.setAliasCode(1);
        alias.setValue(postalCode);
        AddressField field = new AddressField();
        field.setAddressFieldCode(Constants.AddressElementType.ZIPCODE.getCode());
        field.setAliases(Arrays.asList(alias));
        AddressInfo address = new AddressInfo();
        address.setAddressFields(Arrays.asList(field));
        return address;
    }

    /** Product codes and quantities. */
    private static ShoppingCart cart(Object... items) {
        List<ShoppingCartItem> cartItems = new ArrayList<ShoppingCartItem>();
        for (int i = 0; i < items.length; i += 2) {
            ShoppingCartItem item = new ShoppingCartItem();
            item.setProductCode((String) items[i]);
            item.setQuantity((Integer) items[i + 1]);
            cartItems.add(item);
        }
        ShoppingCart cart = new ShoppingCart();
        cart.setCartItems(cartItems);
        return cart;
    }

    private static CheckoutOrderRequest checkoutRequest(ShoppingCart cart, Constants.TenderType tender) throws Exception {
        UtilityRestProxy.Captcha captcha = UtilityRestProxy.getCaptcha();
        CheckoutOrderRequest request = new CheckoutOrderRequest();
        request.setStoreId("101");
        request.setShoppingCart(cart);
        request.setOrderType(Constants.OrderType.IMM.getCode());
        request.setDeliveryDateTime(ConversionUtils.getDateAsISO8601String(new Date()));
        request.setTenderTypeCode(tender.getCode());
        request.setCaptchaHash(captcha.getDigest());
        request.setCaptchaCode(StubServer.getCaptchaCode(captcha.getDigest()));
        return request;
    }
}
