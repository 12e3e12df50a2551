package sg.com.brabera.mcdonalds.controller;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sg.com.brabera.mcdonalds.backend.OrderRestProxy;
import sg.com.brabera.mcdonalds.backend.RestServiceException;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.Constants.PromoType;
import sg.com.brabera.mcdonalds.util.Constants.SettingKey;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.CashlessDetails;
import sg.com.brabera.wos.rests.v2.data.business.Choice;
import sg.com.brabera.wos.rests.v2.data.business.ChoiceInfo;
import sg.com.brabera.wos.rests.v2.data.business.ChoiceShoppingCartItem;
import sg.com.brabera.wos.rests.v2.data.business.ComponentInfo;
import sg.com.brabera.wos.rests.v2.data.business.Product;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCart;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItem;
import sg.com.brabera.wos.rests.v2.data.business.StoreInfo;
import sg.com.brabera.wos.rests.v2.data.response.order.UpdateOrderPaymentStatusResponse;
import sg.com.brabera.wos.rests.v2.data.response.order.ValidateOrderResponse;

/**
 * The order in progress: its cart, its validation by the server, its payment state and the
 * server session cookie. The state itself lives in OrderDataHolder (ContentDataHolder for the
 * cookie).
 */
public class OrderController {

    private static OrderController sInstance = new OrderController();

    public static OrderController instance() {
        return sInstance;
    }

    // region session

    public String getCookieString() {
        return ContentDataHolder.instance().getCookieString();
    }

    public void saveCookieString(String cookieString) {
        ContentDataHolder.instance().setCookieString(cookieString);
    }

    /**
     * The temporary order of a cashless payment waiting for its result, or null.
     */
    public String getTempOrderId() {
        return OrderDataHolder.instance().getTempOrderId();
    }

    public void keepTempOrderId(String tempOrderId) {
        OrderDataHolder.instance().setTempOrderId(tempOrderId);
    }

    public void clearTempOrderId() {
        OrderDataHolder.instance().setTempOrderId(null);
    }

    // endregion

    // region cart

    /**
     * True once the order type and the delivery store are chosen.
     */
    public boolean isOrderModeSelected() {
        OrderDataHolder orderDataHolder = OrderDataHolder.instance();
        return orderDataHolder.getOrderType() != null && orderDataHolder.getDeliveryStore() != null;
    }

    public boolean isShoppingCartEmpty() {
        ShoppingCart cart = OrderDataHolder.instance().getShoppingCart();
        return cart == null || cart.getCartItems() == null || cart.getCartItems().isEmpty();
    }

    /**
     * The cart's own item list (created when missing): changes to it change the cart.
     */
    public List<ShoppingCartItem> getShoppingCartItems() {
        OrderDataHolder orderDataHolder = OrderDataHolder.instance();
        ShoppingCart cart = orderDataHolder.getShoppingCart();
        if (cart == null) {
            cart = new ShoppingCart();
            orderDataHolder.setShoppingCart(cart);
        }
        if (cart.getCartItems() == null) {
            cart.setCartItems(new ArrayList<ShoppingCartItem>());
        }
        return cart.getCartItems();
    }

    /**
     * Appends the item; the cart is priced by the next validation.
     */
    public void addItemToShoppingCart(ShoppingCartItem item) {
        getShoppingCartItems().add(item);
    }

    /**
     * One unit of the product with its default components and, for each choice, the choice's
     * default product.
     */
    public ShoppingCartItem createDefaultShoppingCartItem(Product product) {
        ShoppingCartItem item = new ShoppingCartItem();
        item.setProductCode(product.getProductCode());
        item.setQuantity(1);
        item.setComponents(createDefaultComponentShoppingCartItems(product.getComponentInfos()));
        item.setChoiceSelections(createDefaultChoiceShoppingCartItems(product.getChoiceInfos()));
        return item;
    }

    /**
     * A cart item per component, each with the component product's own defaults. Never null.
     */
    public List<ShoppingCartItem> createDefaultComponentShoppingCartItems(List<ComponentInfo> componentInfos) {
        List<ShoppingCartItem> items = new ArrayList<ShoppingCartItem>();
        if (componentInfos != null) {
            OrderMenuDataHolder menu = OrderMenuInstanceHolder.getOrderMenuInstance();
            for (ComponentInfo componentInfo : componentInfos) {
                ShoppingCartItem item = new ShoppingCartItem();
                item.setProductCode(componentInfo.getProductCode());
                item.setQuantity(componentInfo.getQuantity() != null ? componentInfo.getQuantity() : 1);
                setDefaultSubItems(item, menu.getProduct(componentInfo.getProductCode()));
                items.add(item);
            }
        }
        return items;
    }

    /**
     * A choice item per choice slot, filled with the choice's default product and that product's
     * own defaults. Never null.
     */
    public List<ChoiceShoppingCartItem> createDefaultChoiceShoppingCartItems(List<ChoiceInfo> choiceInfos) {
        List<ChoiceShoppingCartItem> items = new ArrayList<ChoiceShoppingCartItem>();
        if (choiceInfos != null) {
            OrderMenuDataHolder menu = OrderMenuInstanceHolder.getOrderMenuInstance();
            for (ChoiceInfo choiceInfo : choiceInfos) {
                ChoiceShoppingCartItem item = new ChoiceShoppingCartItem();
                item.setChoiceCode(choiceInfo.getChoiceCode());
                item.setQuantity(choiceInfo.getQuantity() != null ? choiceInfo.getQuantity() : 1);
                Choice choice = menu.getChoice(choiceInfo.getChoiceCode());
                if (choice != null) {
                    item.setProductCode(choice.getDefaultSolutionCode());
                    setDefaultSubItems(item, menu.getProduct(choice.getDefaultSolutionCode()));
                }
                items.add(item);
            }
        }
        return items;
    }

    private void setDefaultSubItems(ShoppingCartItem item, Product product) {
        if (product != null) {
            item.setComponents(createDefaultComponentShoppingCartItems(product.getComponentInfos()));
            item.setChoiceSelections(createDefaultChoiceShoppingCartItems(product.getChoiceInfos()));
        }
    }

    /**
     * True when the item holds components or choices.
     */
    public boolean shoppingCartItemHasSubItems(ShoppingCartItem item) {
        return (item.getComponents() != null && !item.getComponents().isEmpty())
                || (item.getChoiceSelections() != null && !item.getChoiceSelections().isEmpty());
    }

    /**
     * True for an item bought as it is, not through a promotion. No promo type counts as none.
     */
    public boolean isPromoTypeNone(ShoppingCartItem item) {
        PromoType promoType = getPromoType(item);
        return promoType == null || promoType == PromoType.NONE;
    }

    /**
     * True for an item bought as it is or at a discount, i.e. not a free item.
     */
    public boolean isPromoTypeNoneOrDiscount(ShoppingCartItem item) {
        return isPromoTypeNone(item) || getPromoType(item) == PromoType.DISCOUNT;
    }

    private PromoType getPromoType(ShoppingCartItem item) {
        return Constants.getEnum(PromoType.class, item.getPromoType());
    }

    // endregion

    // region server

    /**
     * Has the server price and check the items for the delivery store and time, then makes its
     * answer the order's cart with its totals, tax, delivery charge, promotions, condiment limits
     * and large-order status. Items with quantity 0 are removed first.
     */
    public void validateShoppingCart(List<ShoppingCartItem> items) throws RestServiceException {
        // Results go to the holder the request was made for, even if a new order replaced it.
        OrderDataHolder orderDataHolder = OrderDataHolder.instance();

        List<ShoppingCartItem> cartItems = new ArrayList<ShoppingCartItem>();
        if (items != null) {
            for (ShoppingCartItem item : items) {
                if (item.getQuantity() == null || item.getQuantity() > 0) {
                    cartItems.add(item);
                }
            }
        }
        ShoppingCart cart = new ShoppingCart();
        cart.setCartItems(cartItems);
        if (orderDataHolder.getShoppingCart() != null) {
            cart.setCondiments(orderDataHolder.getShoppingCart().getCondiments());
        }

        StoreInfo store = orderDataHolder.getDeliveryStore();
        String storeId = store != null ? store.getStoreNumber() : null;
        Date deliveryDateTime = orderDataHolder.getExpectedDeliveryTime() != null ? orderDataHolder.getExpectedDeliveryTime().getTime() : null;
        Constants.OrderType orderType = orderDataHolder.getOrderType() != null ? orderDataHolder.getOrderType() : Constants.OrderType.IMM;

        ValidateOrderResponse response = OrderRestProxy.validateShoppingCart(cart, storeId, deliveryDateTime, orderType.getCode());

        ShoppingCart validatedCart = response.getCart() != null ? response.getCart() : cart;
        if (validatedCart.getCartItems() == null) {
            validatedCart.setCartItems(new ArrayList<ShoppingCartItem>());
        }
        orderDataHolder.setShoppingCart(validatedCart);
        orderDataHolder.setPromotionNotices(response.getPromotionNotices());
        orderDataHolder.setGroupCondimentLimits(response.getGroupCondimentLimits());
        orderDataHolder.setIndividualCondimentLimits(response.getIndividualCondimentLimits());
        orderDataHolder.setTotalOrder(response.getTotalOrder());
        orderDataHolder.setTotalTax(response.getTotalTax());
        if (Constants.taxInclusiveMarket() && response.getTotalTax() != null) {
            orderDataHolder.setTotalOrderIncludeTax();
        }
        orderDataHolder.setDeliveryCharge(getDeliveryCharge(response, validatedCart));
        orderDataHolder.setLargeOrderStatus(response.getLargeOrderStatus());
    }

    /**
     * The price of the delivery item the server returned; without one the delivery_charge
     * setting, else zero.
     */
    private BigDecimal getDeliveryCharge(ValidateOrderResponse response, ShoppingCart cart) {
        ShoppingCartItem deliveryItem = response.getDeliveryItem() != null ? response.getDeliveryItem() : cart.getDeliveryItem();
        if (deliveryItem != null && deliveryItem.getComputedPrice() != null) {
            return deliveryItem.getComputedPrice();
        }
        String setting = ContentDataHolder.getSetting(SettingKey.delivery_charge);
        if (!StringTools.isNullOrEmpty(setting)) {
            try {
                return new BigDecimal(setting.trim());
            } catch (NumberFormatException e) {
                Log.e(OrderController.class, "Invalid delivery charge setting: " + setting);
            }
        }
        return BigDecimal.ZERO;
    }

    /**
     * The cashless payment details of the order.
     */
    public CashlessDetails getCashlessDetails(String orderNumber) throws RestServiceException {
        return OrderRestProxy.getCashlessDetails(orderNumber);
    }

    /**
     * Reports the outcome of the order's payment to the server.
     */
    public UpdateOrderPaymentStatusResponse updateOrderPaymentStatus(String orderNumber, String approvalCode,
            String transactionMessage, String timeStamp, String estimatedDeliveryTime, String storeId,
            ShoppingCart shoppingCart) throws RestServiceException {
        return OrderRestProxy.updateOrderPaymentStatus(orderNumber, approvalCode, transactionMessage, timeStamp,
                estimatedDeliveryTime, storeId, shoppingCart);
    }

    // endregion
}
