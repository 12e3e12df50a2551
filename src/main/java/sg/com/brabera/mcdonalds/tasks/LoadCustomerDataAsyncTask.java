package sg.com.brabera.mcdonalds.tasks;

import sg.com.brabera.mcdonalds.backend.CustomerRestProxy;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;

/**
 * Asynchronous task for loading the logged-in customer and the address book into the user session.
 * It is also the login check of the stored credentials.
 */
public class LoadCustomerDataAsyncTask extends AbstractAsyncTask<Void, Void, Void> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     */
    public LoadCustomerDataAsyncTask(AsyncTaskResultListener<Void> listener) {
        super(listener);
    }

    @Override
    protected Void doDoInBackground(Void... params) throws Exception {
        UserSessionDataHolder session = UserSessionDataHolder.instance();
        session.setCustomerInfo(CustomerRestProxy.getCustomerInfo());
        session.setCustomerAddressBook(CustomerRestProxy.getCustomerAddresses());
        return null;
    }
}
