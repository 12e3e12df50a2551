package sg.com.brabera.mcdonalds.tasks;

import sg.com.brabera.mcdonalds.backend.CustomerRestProxy;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;

/**
 * Asynchronous task for adding or updating an address of the customer. The session's address book
 * is reloaded afterwards.
 */
public class SaveCustomerAddressAsyncTask extends AbstractAsyncTask<AddressInfo, Void, Void> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     */
    public SaveCustomerAddressAsyncTask(AsyncTaskResultListener<Void> listener) {
        super(listener);
    }

    @Override
    protected Void doDoInBackground(AddressInfo... params) throws Exception {
        CustomerRestProxy.saveCustomerAddress(params[0]);
        UserSessionDataHolder.instance().setCustomerAddressBook(CustomerRestProxy.getCustomerAddresses());
        return null;
    }
}
