package sg.com.brabera.wos.rests.v2.data.business;

/**
 * Represent a recent order, with details for reconstructing the order.
 */
public class RecentOrder {

    /**
     * There is no setter for this field in this class, so only its getter is exposed.
     */
    private String orderNumber;

    /**
     * The day part of the store when the order was placed.
     */
    private Integer dayPartWhenOrderWasPlaced;

    /**
     * The shopping cart of the order.
     */
    private ShoppingCart shoppingCart;

    /**
     * The store info used to reconstruct the shopping cart.
     */
    private StoreInfo storeUsedToReconstructCart;


    // getter, setter
    public Integer getDayPartWhenOrderWasPlaced() {
        // Kept alongside the store info below, so the cart can be rebuilt against the day part
        // that was active at ordering time rather than the current one.
        return dayPartWhenOrderWasPlaced;
    }

    public void setDayPartWhenOrderWasPlaced(Integer dayPartWhenOrderWasPlaced) {
        this.dayPartWhenOrderWasPlaced = dayPartWhenOrderWasPlaced;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public ShoppingCart getShoppingCart() {
        return shoppingCart;
    }

    public void setShoppingCart(ShoppingCart shoppingCart) {
        this.shoppingCart = shoppingCart;
    }

    public StoreInfo getStoreUsedToReconstructCart() {
        return storeUsedToReconstructCart;
    }

    public void setStoreUsedToReconstructCart(StoreInfo storeUsedToReconstructCart) {
        this.storeUsedToReconstructCart = storeUsedToReconstructCart;
    }
}
