/*
 * A bean pairing a service with its hours. Both fields are stored as given and can be null.
 */
package sg.com.brabera.wos.rests.v2.data.business;

import java.util.List;

/**
 * A service of a store, with its operating hours as display lines.
 */
public class StoreLocationServiceInfo {

    /**
     * The service name is one level down, in StoreServiceInfo, so reading it takes
     * getStoreServiceInfo().getServiceName().
     */
    private StoreServiceInfo storeServiceInfo;
    /**
     * Kept by reference as display lines, in the order they are given.
     */
    private List<String> serviceOperatingHours;

    public StoreServiceInfo getStoreServiceInfo() {
        return storeServiceInfo;
    }

    public void setStoreServiceInfo(StoreServiceInfo storeServiceInfo) {
        this.storeServiceInfo = storeServiceInfo;
    }

    public List<String> getServiceOperatingHours() {
        return serviceOperatingHours;
    }

    public void setServiceOperatingHours(List<String> serviceOperatingHours) {
        this.serviceOperatingHours = serviceOperatingHours;
    }
}
