package sg.com.brabera.mcdonalds.tasks;

import java.util.Map;

import sg.com.brabera.mcdonalds.backend.OrderRestProxy;

/**
 * Asynchronous task for creating the temporary order of an AliPay payment for the order in
 * progress. The result holds "Data" with the payment data ("PaymentCustomData") and the payment id
 * ("OrderView").
 */
public class PreparePaymentForDeliveryAsyncTask extends AbstractAsyncTask<Void, Void, Map<String, Object>> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     */
    public PreparePaymentForDeliveryAsyncTask(AsyncTaskResultListener<Map<String, Object>> listener) {
        super(listener);
    }

    @Override
    protected Map<String, Object> doDoInBackground(Void... params) throws Exception {
        return OrderRestProxy.preparePaymentForDelivery(CheckoutAsyncTask.createCheckoutOrderRequest());
    }
}
