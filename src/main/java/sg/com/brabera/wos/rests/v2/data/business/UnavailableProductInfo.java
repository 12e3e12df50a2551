package sg.com.brabera.wos.rests.v2.data.business;

/**
 * A product the delivery store cannot supply now. unavailabilityCode is a
 * Constants.ProductAvailabilityAttribute code.
 */
public class UnavailableProductInfo {

    private String productCode;
    private Integer unavailabilityCode;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public Integer getUnavailabilityCode() {
        return unavailabilityCode;
    }

    public void setUnavailabilityCode(Integer unavailabilityCode) {
        this.unavailabilityCode = unavailabilityCode;
    }
}
