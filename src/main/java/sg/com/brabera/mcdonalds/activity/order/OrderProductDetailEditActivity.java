/*
 * Edits an item already in the shopping cart, chosen by its position in the cart. That position is
 * read from the intent before the base setup runs, because the base calls getShoppingCartItem,
 * which reads it. Saving through the button or deleting through the menu writes the item back at
 * that position and starts a cart validation. The screen closes only when validation ends without
 * an error; otherwise the error is shown in a toast.
 */
package sg.com.brabera.mcdonalds.activity.order;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.ValidateCartAsyncTask;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItem;

public class OrderProductDetailEditActivity extends OrderProductDetailAbstractActivity {

    /**
     * Index into the cart's item list, or -1 when the intent has no position extra.
     */
    private int mCartItemPosition;

    @Override
    protected int getMinQuantity() {
        // Manual deletion is allow, so the minimum quantity is set to 0.
        return 0;
    }

    @Override
    protected int getMaxQuantity() {
        return ContentDataHolder.getIntegerSetting(Constants.SettingKey.cart_item_quantity_max);
    }

    @Override
    protected ShoppingCartItem getShoppingCartItem() {
        List<ShoppingCartItem> items = OrderDataHolder.instance().getShoppingCart().getCartItems();

        return items.get(mCartItemPosition);
    }

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        // This must run before the base setup, which calls getShoppingCartItem and so reads the
        // position.
        mCartItemPosition = getIntent().getIntExtra(Constants.IntentExtra.POSITION_IN_LIST.name(), -1);
        super.doOnCreate(savedInstanceState);
    }

    @Override
    protected void doOnResume() {
        // Unlike the base, there is no browse-mode check: the screen stays open only while an
        // order mode is selected.
        if (!OrderController.instance().isOrderModeSelected()) {
            finish();
        } else {
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.order_menu_product_detail_edit, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Delete is shown only for items with no promotion or a discount promotion. getItem also
        // copies the picker quantity into the item each time the menu is prepared.
        menu.findItem(R.id.action_delete)
                .setVisible(OrderController.instance().isPromoTypeNoneOrDiscount(getItem()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            // Up finishes with an OK result here, whereas the base cancels.
            NavigationHelper.okAndFinish(this);
            break;
        case R.id.action_delete:
            getItem().setQuantity(0);
            updateShoppingCart(true);
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        updateShoppingCart(false);
    }

    public void updateShoppingCart(boolean isDelete) {
        // Runs when validation ends: an error becomes a toast and the screen stays open, while
        // success finishes the activity.
        AsyncTaskResultListener<Void> asyncTaskListener = new AsyncTaskResultListener<Void>(this) {

            @Override
            protected void doExecutionEnds(Throwable ex, Void result) {
                if (ex != null) {
                    Toast.makeText(OrderProductDetailEditActivity.this, StringTools.getErrorMessage(ex),
                            Toast.LENGTH_LONG).show();
                } else {
                    OrderProductDetailEditActivity.this.finish();
                }
            }
        };

        // The edited item is written back at its original index in the list returned by the
        // controller.
        List<ShoppingCartItem> items = OrderController.instance().getShoppingCartItems();
        ShoppingCartItem item = getItem();
        // getItem has just copied the picker value, so for a delete the quantity is forced to 0
        // whatever the picker shows.
        if (isDelete) {
            // Directly set quantity to 0 to indicate if user delete from action
            // bar.
            item.setQuantity(0);
        }
        items.set(mCartItemPosition, item);

        // No second constructor argument is given here, unlike in the add flow, and the result
        // reaches the listener above.
        ValidateCartAsyncTask task = new ValidateCartAsyncTask(asyncTaskListener);
        McdExecutor.executeHttp(task);
    }

}
