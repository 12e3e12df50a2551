package sg.com.brabera.mcdonalds.tasks;

import sg.com.brabera.mcdonalds.backend.OrderRestProxy;
import sg.com.brabera.wos.rests.v2.data.response.order.TemporaryOrderStatusResponse;

/**
 * Asynchronous task for getting the payment status of a temporary (cashless) order. The only
 * parameter is the temporary order id.
 */
public class GetTempOrderStatusAsyncTask extends AbstractAsyncTask<String, Void, TemporaryOrderStatusResponse> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     */
    public GetTempOrderStatusAsyncTask(AsyncTaskResultListener<TemporaryOrderStatusResponse> listener) {
        super(listener);
    }

    @Override
    protected TemporaryOrderStatusResponse doDoInBackground(String... params) throws Exception {
        return OrderRestProxy.getTempOrderStatus(params[0]);
    }
}
