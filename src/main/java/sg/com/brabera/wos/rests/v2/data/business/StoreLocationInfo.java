/*
 * A store locator bean whose getters return exactly what the setters stored. The lists are kept by
 * reference, and any field may be null until set.
 */
package sg.com.brabera.wos.rests.v2.data.business;

import java.util.List;

/**
 * A store of the store locator: where it is, its address and opening hours as display lines,
 * its phone and picture, and its services.
 */
public class StoreLocationInfo {

    /**
     * Kept as a String, so a store number with leading zeros, such as 007, keeps them.
     */
    private String storeNumber;
    private String storeName;
    /**
     * Float gives about 7 significant digits. For a longitude near 103.8 degrees, the gap between
     * adjacent floats is 2^-17, about 0.0000076 degrees, which is roughly 0.85 m at the equator,
     * so positions are stored to under a metre.
     */
    private Float latitude;
    private Float longitude;
    /**
     * These are ready-made display lines in their given order. The code neither splits nor joins
     * them.
     */
    private List<String> storeAddressLines;
    private List<String> operatingHoursLines;
    private String telephone;
    private String imageUrl;
    /**
     * Holds one entry per service. Each entry carries its own hours lines, separate from
     * operatingHoursLines above.
     */
    private List<StoreLocationServiceInfo> storeLocationServiceInfos;

    public String getStoreNumber() {
        return storeNumber;
    }

    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public List<String> getStoreAddressLines() {
        return storeAddressLines;
    }

    public void setStoreAddressLines(List<String> storeAddressLines) {
        this.storeAddressLines = storeAddressLines;
    }

    public List<String> getOperatingHoursLines() {
        return operatingHoursLines;
    }

    public void setOperatingHoursLines(List<String> operatingHoursLines) {
        this.operatingHoursLines = operatingHoursLines;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<StoreLocationServiceInfo> getStoreLocationServiceInfos() {
        return storeLocationServiceInfos;
    }

    public void setStoreLocationServiceInfos(List<StoreLocationServiceInfo> storeLocationServiceInfos) {
        this.storeLocationServiceInfos = storeLocationServiceInfos;
    }
}
