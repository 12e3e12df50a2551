/*
 * Holds one customization code with three boxed quantity limits, each null when absent.
 */
package sg.com.brabera.wos.rests.v2.data.business;

/**
 * A customization offered for a product, with its default, minimum and maximum quantity.
 */
public class CustomizationInfo {

    private String customizationCode;
    /**
     * Nothing here keeps minQuantity at most defaultQuantity at most maxQuantity, as in 0, 1, 2.
     * The values are stored exactly as received, so code that clamps a quantity must handle nulls
     * and inconsistent bounds.
     */
    private Integer defaultQuantity;
    private Integer minQuantity;
    private Integer maxQuantity;

    public String getCustomizationCode() {
        return customizationCode;
    }

    public void setCustomizationCode(String customizationCode) {
        this.customizationCode = customizationCode;
    }

    public Integer getDefaultQuantity() {
        return defaultQuantity;
    }

    public void setDefaultQuantity(Integer defaultQuantity) {
        this.defaultQuantity = defaultQuantity;
    }

    public Integer getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(Integer minQuantity) {
        this.minQuantity = minQuantity;
    }

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        this.maxQuantity = maxQuantity;
    }
}
