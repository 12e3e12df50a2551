package sg.com.brabera.wos.rests.v2.data.business;

/**
 * A product of a category, with its display priority. A lower priority sorts first.
 */
public class ProductWithPriority {

    private String productCode;
    private Integer priority;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }
}
