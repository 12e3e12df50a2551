package sg.com.brabera.mcdonalds.tasks;

import android.app.Activity;

import java.util.List;

import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItem;

/**
 * Asynchronous task for validating shopping cart or given list of shopping cart items.
 */
public class ValidateCartAsyncTask extends AbstractAsyncTask<List<ShoppingCartItem>, Void, Void> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     */
    public ValidateCartAsyncTask(AsyncTaskResultListener<Void> listener) {
        super(listener);
    }

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     * @param context
     *            not used
     */
    public ValidateCartAsyncTask(AsyncTaskResultListener<Void> listener, Activity context) {
        super(listener);
    }

    @Override
    protected Void doDoInBackground(List<ShoppingCartItem>... params) throws Exception {
        // A task cancelled before it runs skips validation and returns null.
        if (!isCancelled()) {
            // A given list is validated. With no argument, the controller's current cart items are
            // validated instead.
            if (params.length > 0) {
                OrderController.instance().validateShoppingCart(params[0]);
            } else {
                OrderController.instance().validateShoppingCart(OrderController.instance().getShoppingCartItems());
            }
        }

        return null;
    }
}
