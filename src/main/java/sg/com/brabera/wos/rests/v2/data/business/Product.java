/*
 * A plain menu bean: each getter returns the field its setter stored, with no check, default or
 * copy. The collection setters keep the caller's list itself, so a later change to that list shows
 * through the getter. Any field can be null until set.
 */
package sg.com.brabera.wos.rests.v2.data.business;

import java.math.BigDecimal;
import java.util.List;

/**
 * A product of the menu. dimensions are the codes of its size variants, each a product of its
 * own. componentInfos and choiceInfos describe what a default cart item of it holds.
 */
public class Product {

    private String productCode;
    private String cartName;
    private String menuName;
    private String variationName;
    /**
     * BigDecimal keeps the price exact. For example, 0.10 plus 0.20 gives 0.30 here, where double
     * arithmetic would give 0.30000000000000004.
     */
    private BigDecimal price;
    /**
     * The wrapper Boolean has three states: true, false, and null when the value was never set, so
     * a caller unboxing it must handle null.
     */
    private Boolean grillable;
    private List<Image> images;
    /**
     * These entries are codes only. Reaching a variant's own Product data needs a separate lookup
     * by each code.
     */
    private List<String> dimensions;
    private CustomizationsInfo customizationsInfo;
    /**
     * Both lists are stored by reference and may be null or empty. Nothing here checks that they
     * agree with customizationsInfo.
     */
    private List<ComponentInfo> componentInfos;
    private List<ChoiceInfo> choiceInfos;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getCartName() {
        return cartName;
    }

    public void setCartName(String cartName) {
        this.cartName = cartName;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getVariationName() {
        return variationName;
    }

    public void setVariationName(String variationName) {
        this.variationName = variationName;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Boolean getGrillable() {
        return grillable;
    }

    public void setGrillable(Boolean grillable) {
        this.grillable = grillable;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public List<String> getDimensions() {
        return dimensions;
    }

    public void setDimensions(List<String> dimensions) {
        this.dimensions = dimensions;
    }

    public CustomizationsInfo getCustomizationsInfo() {
        return customizationsInfo;
    }

    public void setCustomizationsInfo(CustomizationsInfo customizationsInfo) {
        this.customizationsInfo = customizationsInfo;
    }

    public List<ComponentInfo> getComponentInfos() {
        return componentInfos;
    }

    public void setComponentInfos(List<ComponentInfo> componentInfos) {
        this.componentInfos = componentInfos;
    }

    public List<ChoiceInfo> getChoiceInfos() {
        return choiceInfos;
    }

    public void setChoiceInfos(List<ChoiceInfo> choiceInfos) {
        this.choiceInfos = choiceInfos;
    }
}
