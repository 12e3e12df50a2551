/*
 * Carries one store's settings and current state. These are name, number and status; menu
 * versions; cut-off strings; large-order support and threshold; minimum order value; estimated
 * delivery time; basic, additional and current day parts; the ids of active time groups; and a
 * time zone. Every field starts null and is set and read only through its accessors. The class
 * does no validation or derivation, so value ranges and units depend on whoever fills it.
 * RecentOrder keeps an instance of it to rebuild a past cart.
 */
package sg.com.brabera.wos.rests.v2.data.business;

import java.math.BigDecimal;
import java.util.List;

public class StoreInfo {

    private String storeName;
    private MenuVersions menuVersions;
    private Integer  storeStatus;
    private String storeNumber;
    /**
     * Both cut-off values are kept as plain strings; nothing here parses them or checks their
     * format.
     */
    private String dayPartCutOff;
    private String storeCutOffTime;
    private String npVersion;

    /**
     * This is a boxed Boolean and may be null. Unboxing it in a condition then throws
     * NullPointerException, whereas Boolean.TRUE.equals treats null as false.
     */
    private Boolean supportLargeOrder;

    /**
     * Compare BigDecimal amounts with compareTo, because equals also compares scale: 10.0 and
     * 10.00 are not equal under equals.
     */
    private BigDecimal largeOrderThreshold;


    private BigDecimal minOrderValue;

    private Integer estimatedDeliveryTime;

    private Integer basicDayPart;

    private Integer additionalDayPart;

    /**
     * This is the current store day part.
     */
    private Integer storeDayPart;

    /**
     * This list has the same List<Integer> type that OrderedCategoryExtended's time group lookups
     * take. There, getFirstMatchingTimeGroup follows the list order and returns the first id whose
     * time group has a non-empty name.
     */
    private List<Integer> activeTimeGroups;

    /**
     * The time zone of the store.
     */
    private TimeZone storeTimeZone;

    public String getStoreName() {
        return storeName;
    }

    public MenuVersions getMenuVersions() {
        return menuVersions;
    }

    public void setMenuVersions(MenuVersions menuVersions) {
        this.menuVersions = menuVersions;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Integer getStoreStatus() {
        return storeStatus;
    }

    public void setStoreStatus(Integer storeStatus) {
        this.storeStatus = storeStatus;
    }

    public String getStoreNumber() {
        return storeNumber;
    }

    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }

    public String getDayPartCutOff() {
        return dayPartCutOff;
    }

    public void setDayPartCutOff(String dayPartCutOff) {
        this.dayPartCutOff = dayPartCutOff;
    }

    public String getStoreCutOffTime() {
        return storeCutOffTime;
    }

    public void setStoreCutOffTime(String storeCutOffTime) {
        this.storeCutOffTime = storeCutOffTime;
    }

    public String getNpVersion() {
        return npVersion;
    }

    public void setNpVersion(String npVersion) {
        this.npVersion = npVersion;
    }

    public Boolean getSupportLargeOrder() {
        return supportLargeOrder;
    }

    public void setSupportLargeOrder(Boolean supportLargeOrder) {
        this.supportLargeOrder = supportLargeOrder;
    }

    public BigDecimal getLargeOrderThreshold() {
        return largeOrderThreshold;
    }

    public void setLargeOrderThreshold(BigDecimal largeOrderThreshold) {
        this.largeOrderThreshold = largeOrderThreshold;
    }

    public BigDecimal getMinOrderValue() {
        return minOrderValue;
    }

    public void setMinOrderValue(BigDecimal minOrderValue) {
        this.minOrderValue = minOrderValue;
    }

    public Integer getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }

    public void setEstimatedDeliveryTime(Integer estimatedDeliveryTime) {
        this.estimatedDeliveryTime = estimatedDeliveryTime;
    }

    public Integer getBasicDayPart() {
        return basicDayPart;
    }

    public void setBasicDayPart(Integer basicDayPart) {
        this.basicDayPart = basicDayPart;
    }

    public Integer getAdditionalDayPart() {
        return additionalDayPart;
    }

    public void setAdditionalDayPart(Integer additionalDayPart) {
        this.additionalDayPart = additionalDayPart;
    }

    public Integer getStoreDayPart() {
        return storeDayPart;
    }

    public void setStoreDayPart(Integer storeDayPart) {
        this.storeDayPart = storeDayPart;
    }

    public List<Integer> getActiveTimeGroups() {
        return activeTimeGroups;
    }

    public void setActiveTimeGroups(List<Integer> activeTimeGroups) {
        this.activeTimeGroups = activeTimeGroups;
    }

    /**
     * TimeZone resolves to a type in this package, not java.util.TimeZone, because List is the
     * only type imported from java.util.
     */
    public TimeZone getStoreTimeZone() {
        return storeTimeZone;
    }

    public void setStoreTimeZone(TimeZone storeTimeZone) {
        this.storeTimeZone = storeTimeZone;
    }
}
