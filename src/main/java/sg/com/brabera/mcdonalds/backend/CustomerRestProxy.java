package sg.com.brabera.mcdonalds.backend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;
import sg.com.brabera.wos.rests.v2.data.business.CustomerInfo;
import sg.com.brabera.wos.rests.v2.data.business.CustomerTokenInfo;
import sg.com.brabera.wos.rests.v2.data.business.FavouriteOrder;
import sg.com.brabera.wos.rests.v2.data.response.GenericResponse;
import sg.com.brabera.wos.rests.v2.data.response.customer.GetCustomerTokenURLResponse;

/**
 * REST calls of the customer services. All but activation act for the customer whose credentials
 * are stored (Basic authentication).
 */
public class CustomerRestProxy {

    /**
     * The logged-in customer. This is also the login check: wrong credentials, a customer not yet
     * activated or a temporary password (PASSWORD_CHANGE_REQUIRED) fail with their return code.
     */
    public static CustomerInfo getCustomerInfo() throws RestServiceException {
        return RestProxyHelper.restGetService("/customer/info", true, false, null, GetCustomerInfoResponse.class).getCustomerInfo();
    }

    public static List<AddressInfo> getCustomerAddresses() throws RestServiceException {
        return RestProxyHelper.restGetService("/customer/addresses", true, false, null, GetCustomerAddressesResponse.class).getAddresses();
    }

    public static void saveCustomerInfo(CustomerInfo customerInfo) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("customerInfo", customerInfo);
        RestProxyHelper.restPutService("/customer/info", true, parameters);
    }

    /**
     * Adds the address, or replaces the one with its address type. Returns the saved address,
     * with the address type the server gave a new one.
     */
    public static AddressInfo saveCustomerAddress(AddressInfo address) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("address", address);
        return RestProxyHelper.restPutService("/customer/address", true, parameters, SaveCustomerAddressResponse.class).getAddress();
    }

    /**
     * Deletes the addresses with these address types.
     */
    public static void deleteCustomerAddresses(Long... addressTypes) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("addressTypes", addressTypes);
        RestProxyHelper.restDeleteService("/customer/address", true, parameters);
    }

    /**
     * Sets a new password; the stored (old or temporary) one authenticates the call.
     */
    public static void changePassword(String newPassword) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("newPassword", newPassword);
        RestProxyHelper.restPutService("/customer/password", true, parameters);
    }

    public static void activateCustomer(String userName, String activationCode) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("userName", userName);
        parameters.put("activationCode", activationCode);
        RestProxyHelper.restPostService("/customer/activate", false, parameters);
    }

    /**
     * Asks for a new verification of the channel, a Constants.NotificationOptionKey code.
     */
    public static void verifySecondaryChannel(Integer channel) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("channel", channel);
        RestProxyHelper.restPostService("/customer/verifySecondaryChannel", true, parameters);
    }

    /**
     * The customer's stored payment cards, at most one per payment platform.
     */
    public static List<CustomerTokenInfo> getCustomerTokens() throws RestServiceException {
        return RestProxyHelper.restGetService("/customer/tokens", true, false, null, GetCustomerTokensResponse.class).getCustomerTokens();
    }

    /**
     * The card pages of the platform: the one registering a new card and the one changing it,
     * each with the parameters to post to it.
     */
    public static GetCustomerTokenURLResponse getCustomerTokenUrl(CustomerInfo customer, AddressInfo address, int platformId) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("customerInfo", customer);
        parameters.put("address", address);
        parameters.put("platformId", platformId);
        return RestProxyHelper.restPostService("/customer/tokenUrl", true, parameters, GetCustomerTokenURLResponse.class);
    }

    public static void deleteCustomerToken(CustomerTokenInfo token) throws RestServiceException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("platformId", token.getPlatformId());
        RestProxyHelper.restDeleteService("/customer/token", true, parameters);
    }

    /**
     * The orders the customer saved as favourites.
     */
    public static List<FavouriteOrder> getFavouriteOrders() throws RestServiceException {
        return RestProxyHelper.restGetService("/customer/favouriteOrders", true, false, null, GetFavouriteOrdersResponse.class).getFavouriteOrders();
    }

    public static class GetCustomerInfoResponse extends GenericResponse {
        private CustomerInfo customerInfo;

        public CustomerInfo getCustomerInfo() {
            return customerInfo;
        }

        public void setCustomerInfo(CustomerInfo customerInfo) {
            this.customerInfo = customerInfo;
        }
    }

    public static class GetCustomerAddressesResponse extends GenericResponse {
        private List<AddressInfo> addresses;

        public List<AddressInfo> getAddresses() {
            return addresses;
        }

        public void setAddresses(List<AddressInfo> addresses) {
            this.addresses = addresses;
        }
    }

    public static class SaveCustomerAddressResponse extends GenericResponse {
        private AddressInfo address;

        public AddressInfo getAddress() {
            return address;
        }

        public void setAddress(AddressInfo address) {
            this.address = address;
        }
    }

    public static class GetCustomerTokensResponse extends GenericResponse {
        private List<CustomerTokenInfo> customerTokens;

        public List<CustomerTokenInfo> getCustomerTokens() {
            return customerTokens;
        }

        public void setCustomerTokens(List<CustomerTokenInfo> customerTokens) {
            this.customerTokens = customerTokens;
        }
    }

    public static class GetFavouriteOrdersResponse extends GenericResponse {
        private List<FavouriteOrder> favouriteOrders;

        public List<FavouriteOrder> getFavouriteOrders() {
            return favouriteOrders;
        }

        public void setFavouriteOrders(List<FavouriteOrder> favouriteOrders) {
            this.favouriteOrders = favouriteOrders;
        }
    }
}
