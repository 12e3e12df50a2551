package sg.com.brabera.mcdonalds.tasks;

import sg.com.brabera.mcdonalds.backend.CustomerRestProxy;
import sg.com.brabera.wos.rests.v2.data.business.CustomerTokenInfo;

/**
 * Asynchronous task for deleting a stored payment card (token) of the customer.
 */
public class DeleteCustomerTokenAsyncTask extends AbstractAsyncTask<Void, Void, Void> {

    private final CustomerTokenInfo token;

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     * @param token
     *            the card to delete
     */
    public DeleteCustomerTokenAsyncTask(AsyncTaskResultListener<Void> listener, CustomerTokenInfo token) {
        super(listener);
        this.token = token;
    }

    @Override
    protected Void doDoInBackground(Void... params) throws Exception {
        CustomerRestProxy.deleteCustomerToken(token);
        return null;
    }
}
