/*
 * Sends an order's payment outcome to OrderController.updateOrderPaymentStatus as the background
 * step of an AbstractAsyncTask and returns the service's response. Callers bundle the seven values
 * into an UpdateOrderPaymentStatusParams. The task reads that object's private fields directly,
 * which Java allows because the holder is nested in the task class. The listener goes to the base
 * class constructor.
 */
package sg.com.brabera.mcdonalds.tasks;

import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCart;
import sg.com.brabera.wos.rests.v2.data.response.order.UpdateOrderPaymentStatusResponse;

public class UpdateOrderPaymentStatusAsyncTask extends AbstractAsyncTask<UpdateOrderPaymentStatusAsyncTask.UpdateOrderPaymentStatusParams, Void, UpdateOrderPaymentStatusResponse> {

    public UpdateOrderPaymentStatusAsyncTask(AsyncTaskResultListener<UpdateOrderPaymentStatusResponse> listener) {
        super(listener);
    }

    @Override
    protected UpdateOrderPaymentStatusResponse doDoInBackground(final UpdateOrderPaymentStatusParams... params) throws Exception {
        // Only the first params object is used; with no arguments this index throws
        // ArrayIndexOutOfBoundsException, which propagates out of the method.
        UpdateOrderPaymentStatusParams updateOrderPaymentStatusParams = params[0];
        // Arguments are passed in constructor order. Six are strings, so swapping two of them
        // would still compile.
        return OrderController.instance()
                .updateOrderPaymentStatus(
                        updateOrderPaymentStatusParams.orderNumber,
                        updateOrderPaymentStatusParams.approvalCode,
                        updateOrderPaymentStatusParams.transactionMessage,
                        updateOrderPaymentStatusParams.timeStamp,
                        updateOrderPaymentStatusParams.estimatedDeliveryTime,
                        updateOrderPaymentStatusParams.storeId,
                        updateOrderPaymentStatusParams.shoppingCart);
    }

    /**
     * Carries the seven values through the task's single varargs parameter. It has no setters, so
     * its values are set only by the constructor.
     */
    public static class UpdateOrderPaymentStatusParams {

        private String orderNumber;
        private String approvalCode;
        private String transactionMessage;
        private String timeStamp;
        private String estimatedDeliveryTime;
        private String storeId;
        private ShoppingCart shoppingCart;

        public UpdateOrderPaymentStatusParams(String orderNumber, String approvalCode, String transactionMessage, String timeStamp, String estimatedDeliveryTime, String storeId, ShoppingCart shoppingCart) {
            this.orderNumber = orderNumber;
            this.approvalCode = approvalCode;
            this.transactionMessage = transactionMessage;
            this.timeStamp = timeStamp;
            this.estimatedDeliveryTime = estimatedDeliveryTime;
            this.storeId = storeId;
            this.shoppingCart = shoppingCart;
        }
    }
}
