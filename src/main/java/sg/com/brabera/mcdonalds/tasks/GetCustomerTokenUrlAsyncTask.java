package sg.com.brabera.mcdonalds.tasks;

import sg.com.brabera.mcdonalds.backend.CustomerRestProxy;
import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;
import sg.com.brabera.wos.rests.v2.data.business.CustomerInfo;
import sg.com.brabera.wos.rests.v2.data.response.customer.GetCustomerTokenURLResponse;

/**
 * Asynchronous task for getting the card pages (register a card, change it) of a payment platform
 * for the customer and delivery address.
 */
public class GetCustomerTokenUrlAsyncTask extends AbstractAsyncTask<Void, Void, GetCustomerTokenURLResponse> {

    private final CustomerInfo customer;
    private final AddressInfo deliveryAddress;
    private final int platformId;

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     * @param customer
     *            the card holder
     * @param deliveryAddress
     *            the address of the order
     * @param platformId
     *            a Constants.PlatformIdKey code
     */
    public GetCustomerTokenUrlAsyncTask(AsyncTaskResultListener<GetCustomerTokenURLResponse> listener, CustomerInfo customer, AddressInfo deliveryAddress, int platformId) {
        super(listener);
        this.customer = customer;
        this.deliveryAddress = deliveryAddress;
        this.platformId = platformId;
    }

    @Override
    protected GetCustomerTokenURLResponse doDoInBackground(Void... params) throws Exception {
        return CustomerRestProxy.getCustomerTokenUrl(customer, deliveryAddress, platformId);
    }
}
