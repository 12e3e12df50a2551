package sg.com.brabera.wos.rests.v2.data.business;

/**
 * A component of a product: the component product and how many of it the product holds.
 */
public class ComponentInfo {

    private String productCode;
    private Integer quantity;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
