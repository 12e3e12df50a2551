package sg.com.brabera.mcdonalds.tasks;

import java.util.Map;

import sg.com.brabera.mcdonalds.backend.OrderRestProxy;

/**
 * Asynchronous task for completing an order paid through AliPay. The only parameter is the result
 * text AliPay returned; the result holds "Data" with the order number and delivery time.
 */
public class FinalizeOrderAsyncTask extends AbstractAsyncTask<String, Void, Map<String, Object>> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     */
    public FinalizeOrderAsyncTask(AsyncTaskResultListener<Map<String, Object>> listener) {
        super(listener);
    }

    @Override
    protected Map<String, Object> doDoInBackground(String... params) throws Exception {
        return OrderRestProxy.finalizeOrder(params[0]);
    }
}
