/*
 * Bundles the ordinary cart items, one separate delivery item and the selected condiments.
 * NON_NULL inclusion makes Jackson leave out any of the three that is unset.
 */
package sg.com.brabera.wos.rests.v2.data.business;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * A shopping cart, with its items, delivery item and condiments.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ShoppingCart {

    /**
     * Each entry may nest its own components and choice selections.
     */
    private List<ShoppingCartItem> cartItems;

    /**
     * This is the delivery item.
     */
    private ShoppingCartItem deliveryItem;

    /**
     * Condiments sit at cart level. Each one carries its code, group id and quantity rather than
     * belonging to an item.
     */
    private List<ShoppingCartCondimentInfo> condiments;

    public List<ShoppingCartCondimentInfo> getCondiments() {
        return condiments;
    }

    public void setCondiments(List<ShoppingCartCondimentInfo> condiments) {
        this.condiments = condiments;
    }

    public ShoppingCartItem getDeliveryItem() {
        return deliveryItem;
    }

    public void setDeliveryItem(ShoppingCartItem deliveryItem) {
        this.deliveryItem = deliveryItem;
    }

    public List<ShoppingCartItem> getCartItems() {
        return cartItems;
    }

    public void setCartItems(List<ShoppingCartItem> cartItems) {
        this.cartItems = cartItems;
    }
}
