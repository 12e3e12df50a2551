package sg.com.brabera.mcdonalds.tasks;

import sg.com.brabera.mcdonalds.backend.OrderRestProxy;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.util.ConversionUtils;
import sg.com.brabera.wos.rests.v2.data.business.CustomerInfo;
import sg.com.brabera.wos.rests.v2.data.business.StoreInfo;
import sg.com.brabera.wos.rests.v2.data.request.order.CheckoutOrderRequest;
import sg.com.brabera.wos.rests.v2.data.response.order.CheckoutOrderResponse;

/**
 * Asynchronous task for placing the order in progress. A card payment gives a temporary order
 * (return code CREDIT_CARD_BACKEND_TEMP_ORDER_CREATED) with the payment page to open.
 */
public class CheckoutAsyncTask extends AbstractAsyncTask<Void, Void, CheckoutOrderResponse> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     */
    public CheckoutAsyncTask(AsyncTaskResultListener<CheckoutOrderResponse> listener) {
        super(listener);
    }

    @Override
    protected CheckoutOrderResponse doDoInBackground(Void... params) throws Exception {
        return OrderRestProxy.checkout(createCheckoutOrderRequest());
    }

    /**
     * The checkout request of the order in progress: cart, store, delivery address and time, and
     * what the payment screen collected (tender, platform, captcha, OTP, coupon, invoice, gift
     * certificate). The cart must have been validated, which sets the totals.
     */
    static CheckoutOrderRequest createCheckoutOrderRequest() {
        OrderDataHolder order = OrderDataHolder.instance();
        CustomerInfo customer = UserSessionDataHolder.instance().getCustomerInfo();
        StoreInfo store = order.getDeliveryStore();

        CheckoutOrderRequest request = new CheckoutOrderRequest();
        request.setNotificationEmail(customer.getEmailAddress());
        request.setNotificationPhoneNumber(customer.getDefaultPhoneNumber());
        request.setStoreId(store.getStoreNumber());
        request.setDayPart(store.getStoreDayPart());
        request.setMenuVersions(store.getMenuVersions());
        request.setAddressTypeId(UserSessionDataHolder.instance().getSelectedDeliveryAddress().getAddressType());
        request.setAddressPointId(order.getDeliveryAddressPointId());
        request.setOrderType(order.getOrderType().getCode());
        request.setDeliveryDateTime(ConversionUtils.getDateAsISO8601String(order.getExpectedDeliveryTime().getTime()));
        request.setShoppingCart(order.getShoppingCart());
        request.setOrderRemarks(order.getOrderRemarks());
        request.setCouponCode(order.getCouponCode());
        request.setDiscountCouponQty(order.getCouponQuantity());
        request.setOtpCode(order.getOtp());
        request.setCaptchaCode(order.getCaptchaCode());
        request.setCaptchaHash(order.getCaptchaHash());
        request.setGiftCertAmount(order.getGiftCertValue());
        request.setInvoiceInfo(order.getPayer());
        request.setTenderTypeCode(order.getTenderType());
        request.setPlatformId(order.getPlatformId());
        request.setTenderAmount(order.getTotalOrder().add(order.getDeliveryCharge()));
        return request;
    }
}
