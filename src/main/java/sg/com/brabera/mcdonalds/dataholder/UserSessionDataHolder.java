package sg.com.brabera.mcdonalds.dataholder;

import java.util.List;
import java.util.TimeZone;

import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;
import sg.com.brabera.wos.rests.v2.data.business.CustomerInfo;

/**
 * Singleton that holds the data of the logged-in customer's session: the customer, the address
 * book, the address chosen for delivery, the ECP token sent with every request and the time zone
 * in use.
 */
public class UserSessionDataHolder {

    /**
     * Created eagerly. resetInstance swaps it, so references obtained earlier keep pointing at the
     * old data; the address chosen for delivery carries over, since an order may be in progress
     * while the customer is reloaded (logout clears it).
     */
    static UserSessionDataHolder instance = new UserSessionDataHolder();

    private CustomerInfo customerInfo;
    private List<AddressInfo> customerAddressBook;
    private AddressInfo selectedDeliveryAddress;
    private String ecpToken;
    private TimeZone timeZone;

    public static UserSessionDataHolder instance() {

        return instance;
    }

    public static UserSessionDataHolder resetInstance() {

        AddressInfo selectedDeliveryAddress = instance.selectedDeliveryAddress;
        instance = new UserSessionDataHolder();
        instance.selectedDeliveryAddress = selectedDeliveryAddress;
        return instance;
    }

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(CustomerInfo customerInfo) {
        this.customerInfo = customerInfo;
    }

    public List<AddressInfo> getCustomerAddressBook() {
        return customerAddressBook;
    }

    public void setCustomerAddressBook(List<AddressInfo> customerAddressBook) {
        this.customerAddressBook = customerAddressBook;
    }

    /**
     * Null until an address has been chosen for delivery.
     */
    public AddressInfo getSelectedDeliveryAddress() {
        return selectedDeliveryAddress;
    }

    public void setSelectedDeliveryAddress(AddressInfo selectedDeliveryAddress) {
        this.selectedDeliveryAddress = selectedDeliveryAddress;
    }

    /**
     * Null when the session has no token.
     */
    public String getEcpToken() {
        return ecpToken;
    }

    public void setEcpToken(String ecpToken) {
        this.ecpToken = ecpToken;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }
}
