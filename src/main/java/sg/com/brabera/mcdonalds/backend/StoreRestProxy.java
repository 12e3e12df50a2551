package sg.com.brabera.mcdonalds.backend;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;
import sg.com.brabera.wos.rests.v2.data.business.StoreLocationInfo;
import sg.com.brabera.wos.rests.v2.data.response.GenericResponse;
import sg.com.brabera.wos.rests.v2.data.response.store.GetDeliveryStoreResponse;

/**
 * REST calls of the store services: the store delivering to an address, and the store locations.
 */
public class StoreRestProxy {

    /**
     * The store that delivers to the address at the given time, with the address point and the
     * products that store cannot supply. checkAdvance is 1 for an advance order, otherwise 0.
     */
    public static GetDeliveryStoreResponse getDeliveryStore(AddressInfo address, Date deliveryTime, int checkAdvance) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("address", address);
        parameters.put("deliveryTime", deliveryTime);
        parameters.put("checkAdvance", checkAdvance);
        return RestProxyHelper.restGetService("/store/deliveryStore", true, false, parameters, GetDeliveryStoreResponse.class);
    }

    public static List<StoreLocationInfo> getStoreLocations() throws RestServiceException {
        return RestProxyHelper.restGetService("/store/locations", false, GetStoreLocationsResponse.class).getStoreLocations();
    }

    public static class GetStoreLocationsResponse extends GenericResponse {
        private List<StoreLocationInfo> storeLocations;

        public List<StoreLocationInfo> getStoreLocations() {
            return storeLocations;
        }

        public void setStoreLocations(List<StoreLocationInfo> storeLocations) {
            this.storeLocations = storeLocations;
        }
    }
}
