/*
 * Describes one cart line as a recursive tree. A line holds a product code, quantity and computed
 * price, plus optional promotion fields, customizations, choice selections, and nested component
 * items of this same type. NON_NULL inclusion drops every unset field from Jackson output.
 * validationCode starts at 1, so it is written unless it is explicitly set to null.
 */
package sg.com.brabera.wos.rests.v2.data.business;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;
import java.util.List;

/**
 * Contains information about a shopping cart item
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ShoppingCartItem {

    private String productCode;

    /**
     * Like the other promo fields, this is null unless set, and it is then absent from the JSON.
     */
    private Integer promoType;

    private Long promoRewardId;

    private Integer quantity;

    /**
     * Default to 1.
     */
    private Integer validationCode = 1;

    /**
     * BigDecimal keeps the amount exact in decimal. This class only stores the price; it computes
     * nothing.
     */
    private BigDecimal computedPrice;

    private ShoppingCartItemCustomizations customizations;

    private List<ChoiceShoppingCartItem> choiceSelections;

    /**
     * Components are ShoppingCartItems themselves, so nesting has no fixed depth. Code that walks
     * the tree must allow a null list at each level.
     */
    private List<ShoppingCartItem> components;

    private String promoOriginProductCode;

    // ----------------------- Getter, Setter

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getValidationCode() {
        return validationCode;
    }

    /**
     * Passing null removes the default of 1, and NON_NULL then omits the field.
     */
    public void setValidationCode(Integer validationCode) {
        this.validationCode = validationCode;
    }

    public Long getPromoRewardId() {
        return promoRewardId;
    }

    public void setPromoRewardId(Long promoRewardId) {
        this.promoRewardId = promoRewardId;
    }

    public Integer getPromoType() {
        return promoType;
    }

    public void setPromoType(Integer promoType) {
        this.promoType = promoType;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public BigDecimal getComputedPrice() {
        return computedPrice;
    }

    public void setComputedPrice(BigDecimal computedPrice) {
        this.computedPrice = computedPrice;
    }

    public ShoppingCartItemCustomizations getCustomizations() {
        return customizations;
    }

    public void setCustomizations(ShoppingCartItemCustomizations customizations) {
        this.customizations = customizations;
    }

    public List<ChoiceShoppingCartItem> getChoiceSelections() {
        return choiceSelections;
    }

    public void setChoiceSelections(List<ChoiceShoppingCartItem> choiceSelections) {
        this.choiceSelections = choiceSelections;
    }

    public List<ShoppingCartItem> getComponents() {
        return components;
    }

    public void setComponents(List<ShoppingCartItem> components) {
        this.components = components;
    }

    public String getPromoOriginProductCode() {
        return promoOriginProductCode;
    }

    public void setPromoOriginProductCode(String promoOriginProductCode) {
        this.promoOriginProductCode = promoOriginProductCode;
    }
}
