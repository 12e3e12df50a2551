package sg.com.brabera.wos.rests.v2.data.business;

/**
 * A condiment product of the menu.
 */
public class Condiment {

    private String productCode;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
