package sg.com.brabera.mcdonalds.tasks;

import sg.com.brabera.mcdonalds.backend.CustomerRestProxy;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.wos.rests.v2.data.business.CustomerInfo;

/**
 * Asynchronous task for saving the customer's details. Once saved they become the session's
 * customer.
 */
public class SaveCustomerInfoAsyncTask extends AbstractAsyncTask<CustomerInfo, Void, Void> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     */
    public SaveCustomerInfoAsyncTask(AsyncTaskResultListener<Void> listener) {
        super(listener);
    }

    @Override
    protected Void doDoInBackground(CustomerInfo... params) throws Exception {
        CustomerRestProxy.saveCustomerInfo(params[0]);
        UserSessionDataHolder.instance().setCustomerInfo(params[0]);
        return null;
    }
}
