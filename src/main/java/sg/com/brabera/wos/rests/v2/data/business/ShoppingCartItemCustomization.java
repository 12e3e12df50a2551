/*
 * A bean pairing one customization code with a count. Its getter and setter pairs store and return
 * the values unchanged.
 */
package sg.com.brabera.wos.rests.v2.data.business;

/**
 * A customization applied to a cart item, and its quantity.
 */
public class ShoppingCartItemCustomization {

    private String customizationCode;
    /**
     * An Integer, not an int, so an unset quantity is null rather than 0. Callers doing arithmetic
     * on it must check for null first.
     */
    private Integer quantity;

    public String getCustomizationCode() {
        return customizationCode;
    }

    public void setCustomizationCode(String customizationCode) {
        this.customizationCode = customizationCode;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
