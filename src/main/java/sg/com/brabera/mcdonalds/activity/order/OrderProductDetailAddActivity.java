package sg.com.brabera.mcdonalds.activity.order;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.mcdonalds.controller.OrderMenuController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.mcdonalds.tasks.ValidateCartAsyncTask;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.Product;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItem;

/**
 * Adds a new cart item built from the product code in the intent. At least one unit must be
 * ordered.
 */
public class OrderProductDetailAddActivity extends OrderProductDetailAbstractActivity {

    @Override
    protected int getMinQuantity() {
        return 1;
    }

    @Override
    protected int getMaxQuantity() {
        return ContentDataHolder.getIntegerSetting(Constants.SettingKey.cart_item_quantity_max);
    }

    @Override
    protected ShoppingCartItem getShoppingCartItem() {
        String productCode = getIntent().getStringExtra(Constants.IntentExtra.PRODUCT_CODE.name());
        Product product = OrderMenuInstanceHolder.getOrderMenuInstance().getProduct(productCode);
        return OrderController.instance().createDefaultShoppingCartItem(product);
    }

    @Override
    protected void doOnResume() {
        if (!OrderMenuController.isBrowseMode() && !OrderController.instance().isOrderModeSelected()) {
            finish();
        } else {
            // It is important to invalidate so that the shopping cart
            // actionbar item will be refresh to reflect changes when user
            // navigates back to the home screen and then comes back selects
            // the shopping icon again.
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.order_menu_product_detail, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // When this screen was opened from a parent product, going back reopens that product's
        // screen before this one finishes.
        String parentProductCode = getIntent().getStringExtra("mainProductCode");
        if (!StringTools.isNullOrEmpty(parentProductCode)) {
            Intent parentProductIntent = new Intent(getBaseContext(), OrderProductActivity.class);
            parentProductIntent.putExtra(Constants.IntentExtra.PRODUCT_CODE.name(), parentProductCode);
            startActivity(parentProductIntent);
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // In browse mode the button places an order instead.
        if (OrderMenuController.isBrowseMode()) {
            NavigationHelper.goToOrderMenu(this);
            return;
        }
        // A validation still running is cancelled first, so the new validation runs against the
        // cart with this item added. If the cancel call fails, the task has just finished; the
        // failure is logged and the item is added all the same.
        ValidateCartAsyncTask latestValidateCartAsyncTask = McdExecutor
                .getLatestAsyncTask(ValidateCartAsyncTask.class);
        if (latestValidateCartAsyncTask != null) {
            if (latestValidateCartAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                proceedToValidate();
            } else if (!latestValidateCartAsyncTask.cancel(true)) {
                // The task has just finished, so the item goes through a new validation.
                Log.e(getClass(), "TASK CANCELLATION FAILED");
                proceedToValidate();
            } else {
                proceedToValidate();
            }
        } else {
            proceedToValidate();
        }
    }

    /**
     * The item is added to the cart before validation starts. The screen then closes with an OK
     * result.
     */
    private void proceedToValidate() {
        OrderController.instance().addItemToShoppingCart(getItem());
        McdExecutor.executeHttp(new ValidateCartAsyncTask(null, this));
        Toast.makeText(getBaseContext(), getString(R.string.item_added_to_cart), Toast.LENGTH_LONG)
                .show();
        NavigationHelper.okAndFinish(this);
    }

}
