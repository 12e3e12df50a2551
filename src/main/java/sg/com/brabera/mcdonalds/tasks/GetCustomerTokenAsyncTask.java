package sg.com.brabera.mcdonalds.tasks;

import java.util.List;

import sg.com.brabera.mcdonalds.backend.CustomerRestProxy;
import sg.com.brabera.wos.rests.v2.data.business.CustomerTokenInfo;

/**
 * Asynchronous task for getting the customer's stored payment cards (tokens).
 */
public class GetCustomerTokenAsyncTask extends AbstractAsyncTask<Void, Void, List<CustomerTokenInfo>> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     */
    public GetCustomerTokenAsyncTask(AsyncTaskResultListener<List<CustomerTokenInfo>> listener) {
        super(listener);
    }

    @Override
    protected List<CustomerTokenInfo> doDoInBackground(Void... params) throws Exception {
        return CustomerRestProxy.getCustomerTokens();
    }
}
