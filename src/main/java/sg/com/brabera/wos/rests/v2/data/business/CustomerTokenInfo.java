package sg.com.brabera.wos.rests.v2.data.business;

/**
 * A stored card token of the customer for one payment platform, shown by its masked number.
 */
public class CustomerTokenInfo {

    private Integer platformId;
    private String maskedPan;

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }
}
