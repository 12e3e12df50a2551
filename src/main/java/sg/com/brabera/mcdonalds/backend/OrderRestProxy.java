package sg.com.brabera.mcdonalds.backend;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.com.brabera.wos.rests.v2.data.business.CashlessDetails;
import sg.com.brabera.wos.rests.v2.data.business.Choice;
import sg.com.brabera.wos.rests.v2.data.business.Condiment;
import sg.com.brabera.wos.rests.v2.data.business.CondimentInfo;
import sg.com.brabera.wos.rests.v2.data.business.Customization;
import sg.com.brabera.wos.rests.v2.data.business.ItemValidity;
import sg.com.brabera.wos.rests.v2.data.business.OrderedCategory;
import sg.com.brabera.wos.rests.v2.data.business.Product;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCart;
import sg.com.brabera.wos.rests.v2.data.business.TrackOrderInfo;
import sg.com.brabera.wos.rests.v2.data.request.order.CheckoutOrderRequest;
import sg.com.brabera.wos.rests.v2.data.response.GenericResponse;
import sg.com.brabera.wos.rests.v2.data.response.order.CheckoutOrderResponse;
import sg.com.brabera.wos.rests.v2.data.response.order.TemporaryOrderStatusResponse;
import sg.com.brabera.wos.rests.v2.data.response.order.UpdateOrderPaymentStatusResponse;
import sg.com.brabera.wos.rests.v2.data.response.order.ValidateOrderResponse;

/**
 * REST calls of the order services: the order menu, cart validation, checkout, cashless payment
 * and order tracking.
 */
public class OrderRestProxy {

    /**
     * The menu categories, one entry per category and time group.
     */
    public static List<OrderedCategory> getOrderMenuCategories() throws RestServiceException {
        return RestProxyHelper.restGetService("/menu/categories", false, GetOrderMenuCategoriesResponse.class).getOrderedCategories();
    }

    /**
     * The products of the menu with their choices, condiments, customizations and validities.
     * storeId may be null when no store is chosen yet.
     */
    public static GetOrderMenuProductsResponse getOrderMenuProducts(String storeId) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("storeId", storeId);
        return RestProxyHelper.restGetService("/menu/products", false, false, parameters, GetOrderMenuProductsResponse.class);
    }

    /**
     * Prices and checks the cart for the store and delivery time. orderType is the code of
     * Constants.OrderType.
     */
    public static ValidateOrderResponse validateShoppingCart(ShoppingCart shoppingCart, String storeId, Date deliveryDateTime, int orderType) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("shoppingCart", shoppingCart);
        parameters.put("storeId", storeId);
        parameters.put("deliveryDateTime", deliveryDateTime);
        parameters.put("orderType", orderType);
        return RestProxyHelper.restPostService("/order/validate", true, parameters, ValidateOrderResponse.class);
    }

    /**
     * Places the order. A card payment answers CREDIT_CARD_BACKEND_TEMP_ORDER_CREATED with a
     * temporary order number and the payment page to open.
     */
    public static CheckoutOrderResponse checkout(CheckoutOrderRequest request) throws RestServiceException {
        return RestProxyHelper.restPostService("/order/checkout", true, toParameters(request), CheckoutOrderResponse.class);
    }

    /**
     * Creates the temporary order of an AliPay payment. The result holds "Data" with
     * "PaymentCustomData" (a list of "Key"/"Value" pairs) and "OrderView" ("OrderPaymentId").
     */
    public static Map<String, Object> preparePaymentForDelivery(CheckoutOrderRequest request) throws RestServiceException {
        return RestProxyHelper.restPostService("/order/preparePayment", true, toParameters(request), MapResponse.class).getValues();
    }

    /**
     * Completes the order paid through AliPay. The result holds "Data" with "OrderNumber" and
     * "EstimatedDeliveryTimeInStoreLocalTime".
     */
    public static Map<String, Object> finalizeOrder(String alipayResult) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("alipayResult", alipayResult);
        return RestProxyHelper.restPostService("/order/finalize", true, parameters, MapResponse.class).getValues();
    }

    public static TemporaryOrderStatusResponse getTempOrderStatus(String tempOrderId) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("tempOrderId", tempOrderId);
        return RestProxyHelper.restGetService("/order/tempOrderStatus", true, false, parameters, TemporaryOrderStatusResponse.class);
    }

    public static CashlessDetails getCashlessDetails(String orderNumber) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("orderNumber", orderNumber);
        return RestProxyHelper.restGetService("/order/cashlessDetails", true, false, parameters, GetCashlessDetailsResponse.class).getCashlessDetails();
    }

    public static UpdateOrderPaymentStatusResponse updateOrderPaymentStatus(String orderNumber, String approvalCode, String transactionMessage, String timeStamp, String estimatedDeliveryTime, String storeId, ShoppingCart shoppingCart) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("orderNumber", orderNumber);
        parameters.put("approvalCode", approvalCode);
        parameters.put("transactionMessage", transactionMessage);
        parameters.put("timeStamp", timeStamp);
        parameters.put("estimatedDeliveryTime", estimatedDeliveryTime);
        parameters.put("storeId", storeId);
        parameters.put("shoppingCart", shoppingCart);
        return RestProxyHelper.restPostService("/order/paymentStatus", true, parameters, UpdateOrderPaymentStatusResponse.class);
    }

    /**
     * Guest tracking: no login needed, the order number is the key.
     */
    public static List<TrackOrderInfo> trackOrder(String orderNumber) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("orderNumber", orderNumber);
        return RestProxyHelper.restGetService("/order/track", false, false, parameters, TrackOrderResponse.class).getTrackOrderInfos();
    }

    /**
     * Keeps the raw AliPay result of a payment on the server.
     */
    public static void SaveCashlessLog(String alipayResult, String outTradeNo) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("alipayResult", alipayResult);
        parameters.put("outTradeNo", outTradeNo);
        RestProxyHelper.restPostService("/order/cashlessLog", false, parameters);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toParameters(Object request) {
        return new ObjectMapper().convertValue(request, HashMap.class);
    }

    public static class GetOrderMenuCategoriesResponse extends GenericResponse {
        private List<OrderedCategory> orderedCategories;

        public List<OrderedCategory> getOrderedCategories() {
            return orderedCategories;
        }

        public void setOrderedCategories(List<OrderedCategory> orderedCategories) {
            this.orderedCategories = orderedCategories;
        }
    }

    public static class GetOrderMenuProductsResponse extends GenericResponse {
        private List<Product> products;
        private List<Choice> choices;
        private List<Condiment> condiments;
        private List<CondimentInfo> extraCondiments;
        private List<Customization> customizations;
        private List<ItemValidity> itemValidities;

        public List<Product> getProducts() {
            return products;
        }

        public void setProducts(List<Product> products) {
            this.products = products;
        }

        public List<Choice> getChoices() {
            return choices;
        }

        public void setChoices(List<Choice> choices) {
            this.choices = choices;
        }

        public List<Condiment> getCondiments() {
            return condiments;
        }

        public void setCondiments(List<Condiment> condiments) {
            this.condiments = condiments;
        }

        public List<CondimentInfo> getExtraCondiments() {
            return extraCondiments;
        }

        public void setExtraCondiments(List<CondimentInfo> extraCondiments) {
            this.extraCondiments = extraCondiments;
        }

        public List<Customization> getCustomizations() {
            return customizations;
        }

        public void setCustomizations(List<Customization> customizations) {
            this.customizations = customizations;
        }

        public List<ItemValidity> getItemValidities() {
            return itemValidities;
        }

        public void setItemValidities(List<ItemValidity> itemValidities) {
            this.itemValidities = itemValidities;
        }
    }

    public static class TrackOrderResponse extends GenericResponse {
        private List<TrackOrderInfo> trackOrderInfos;

        public List<TrackOrderInfo> getTrackOrderInfos() {
            return trackOrderInfos;
        }

        public void setTrackOrderInfos(List<TrackOrderInfo> trackOrderInfos) {
            this.trackOrderInfos = trackOrderInfos;
        }
    }

    public static class GetCashlessDetailsResponse extends GenericResponse {
        private CashlessDetails cashlessDetails;

        public CashlessDetails getCashlessDetails() {
            return cashlessDetails;
        }

        public void setCashlessDetails(CashlessDetails cashlessDetails) {
            this.cashlessDetails = cashlessDetails;
        }
    }

    /**
     * A reply whose members other than the return code are kept as they come, as a map.
     */
    public static class MapResponse extends GenericResponse {
        private Map<String, Object> values = new HashMap<String, Object>();

        public Map<String, Object> getValues() {
            return values;
        }

        @JsonAnySetter
        public void setValue(String key, Object value) {
            values.put(key, value);
        }
    }
}
