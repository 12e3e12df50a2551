package sg.com.brabera.wos.rests.v2.data.business;

/**
 * Contains information about a shopping cart condiment
 */
public class ShoppingCartCondimentInfo {

    /**
     * A condiment is identified by its code together with its group ID. Quantity is an Integer, so
     * an unset quantity stays null rather than zero.
     */
    private String condimentCode;

    /**
     * Indicates the condiment group ID.
     */
    private Integer condimentGroupId;

    /**
     * How many of this condiment is selected
     */
    private Integer quantity;

    public String getCondimentCode() {
        return condimentCode;
    }

    public void setCondimentCode(String condimentCode) {
        this.condimentCode = condimentCode;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getCondimentGroupId() {
        return condimentGroupId;
    }

    public void setCondimentGroupId(Integer condimentGroupId) {
        this.condimentGroupId = condimentGroupId;
    }
}
