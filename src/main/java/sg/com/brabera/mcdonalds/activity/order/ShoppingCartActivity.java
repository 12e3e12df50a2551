/*
 * Shows the cart of the current order after the server has validated it. doOnResume closes the
 * screen when no order mode is selected, shows the empty layout at once for an empty cart, and
 * otherwise runs ValidateCartAsyncTask. showCart then builds the view from OrderDataHolder
 * whatever the outcome, so a failed validation still shows the held cart after a toast. The layout
 * is chosen only in doOnResume or showCart, because which layout applies depends on the cart on
 * each visit.
 */
package sg.com.brabera.mcdonalds.activity.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.orderConfirmation.OrderPaymentVerificationActivity;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.ValidateCartAsyncTask;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.ConversionUtils;
import sg.com.brabera.mcdonalds.util.McdDialogHelper;
import sg.com.brabera.mcdonalds.util.MenuLoaderImageView;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.Product;
import sg.com.brabera.wos.rests.v2.data.business.ShoppingCartItem;

/**
 * The shopping cart. The cart is validated on every visit; its lines and totals are then shown as
 * the server computed them. Tapping a line edits it, checkout goes on to the payment screen.
 */
public class ShoppingCartActivity extends AbstractFragmentActivity {

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void doOnResume() {
        // With no order mode selected there is no cart to show, so the screen closes.
        if (!OrderController.instance().isOrderModeSelected()) {
            finish();
            return;
        }
        // An empty cart is shown without asking the server to validate it.
        if (OrderController.instance().isShoppingCartEmpty()) {
            setContentView(R.layout.activity_shopping_cart_empty);
            return;
        }

        // Both outcomes end in showCart. An error adds a toast, but the cart as currently held is
        // still shown.
        AsyncTaskResultListener<Void> listener = new AsyncTaskResultListener<Void>(this) {
            @Override
            protected void doExecutionEnds(Throwable error, Void result) {
                if (error != null) {
                    Toast.makeText(ShoppingCartActivity.this, StringTools.getErrorMessage(error), Toast.LENGTH_LONG).show();
                }
                showCart();
            }
        };
        // This class sets no layout until the task ends.
        McdExecutor.executeHttp(new ValidateCartAsyncTask(listener));
    }

    private void showCart() {
        // Validation may empty the cart or leave no cart object, so both are checked again before
        // the full layout is used.
        if (OrderController.instance().isShoppingCartEmpty() || OrderDataHolder.instance().getShoppingCart() == null) {
            setContentView(R.layout.activity_shopping_cart_empty);
            return;
        }
        setContentView(R.layout.activity_shopping_cart);

        OrderDataHolder orderDataHolder = OrderDataHolder.instance();
        List<ShoppingCartItem> items = orderDataHolder.getShoppingCart().getCartItems();
        // A cart without an item list shows no rows, while the totals below still come from the
        // holder.
        if (items == null) {
            items = new ArrayList<ShoppingCartItem>();
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new CartItemAdapter(this, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The edit screen reads the line at this position of the validated cart.
                Intent intent = new Intent(ShoppingCartActivity.this, OrderProductDetailEditActivity.class);
                intent.putExtra(Constants.IntentExtra.POSITION_IN_LIST.name(), position);
                startActivity(intent);
            }
        });

        BigDecimal orderValue = orderDataHolder.getTotalOrder();
        BigDecimal deliveryCharge = orderDataHolder.getDeliveryCharge();
        // The delivery charge is added only when one is held. For example, an order value of 12.50
        // with a charge of 3.00 shows 15.50; with no charge it shows 12.50.
        BigDecimal total = deliveryCharge != null ? orderValue.add(deliveryCharge) : orderValue;

        ((TextView) findViewById(R.id.header_total_items_count_text))
                .setText(String.valueOf(orderDataHolder.getShoppingCartItemCount()));
        ((TextView) findViewById(R.id.summary_order_value_text)).setText(ConversionUtils.getPriceAsString(orderValue));
        ((TextView) findViewById(R.id.summary_delivery_charge_text))
                .setText(ConversionUtils.getPriceAsString(deliveryCharge));
        ((TextView) findViewById(R.id.summary_total_price_text)).setText(ConversionUtils.getPriceAsString(total));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the cart. Any other item is left to the base class.
        boolean handled;
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            handled = true;
            break;
        default:
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public void addMoreItemsBtnClick(View view) {
        // Goes up to the order menu so more products can be added to the same cart.
        NavigationHelper.navigateUpToOrderMenu(this);
    }

    public void checkoutBtnClick(View view) {
        OrderDataHolder orderDataHolder = OrderDataHolder.instance();
        // A blocked large order cannot be checked out; the status tells which limit blocks it.
        if (orderDataHolder.isLargeOrderAndBlocked()) {
            // LARGE_ORDER_BLOCKED_RULE selects the rule message. Any other status of a blocked
            // order shows the threshold message.
            int message = orderDataHolder.getLargeOrderStatus() == Constants.LargeOrderStatus.LARGE_ORDER_BLOCKED_RULE
                    .getCode() ? R.string.large_order_blocked_rule : R.string.large_order_blocked_threshold;
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Mcd);
            builder.setIcon(R.drawable.ic_dialog_alert);
            builder.setTitle(R.string.large_order_title);
            builder.setMessage(message);
            // The OK button has no listener, so it only closes the dialog.
            builder.setPositiveButton(R.string.ok, null);
            McdDialogHelper.createAndShow(builder);
        } else {
            // Any cart not blocked as a large order goes on to payment verification without being
            // validated again here.
            startActivity(new Intent(this, OrderPaymentVerificationActivity.class));
        }
    }

    private static class CartItemAdapter extends ArrayAdapter<ShoppingCartItem> {
        private final LayoutInflater mLayoutInflater;

        public CartItemAdapter(Context context, List<ShoppingCartItem> items) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0, items);
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = mLayoutInflater.inflate(R.layout.component_cart_item, parent, false);
            ShoppingCartItem item = getItem(position);
            // The product is looked up by code in the menu currently held. The line's price is the
            // server-computed one, not recomputed from the menu.
            Product product = OrderMenuInstanceHolder.getOrderMenuInstance().getProduct(item.getProductCode());

            // If the code is missing from the menu, the raw product code stands in as the name and
            // no image is set.
            String name = product != null ? product.getCartName() : item.getProductCode();
            ((TextView) view.findViewById(R.id.shopping_cart_item_product_name))
                    .setText(StringTools.getString(R.string.shopping_cart_item_display, item.getQuantity(), name));
            ((TextView) view.findViewById(R.id.shopping_cart_item_product_subtotal))
                    .setText(ConversionUtils.getPriceAsString(item.getComputedPrice()));
            if (product != null) {
                ((MenuLoaderImageView) view.findViewById(R.id.shopping_cart_item_icon))
                        .setImageDrawable(new MenuLoaderImageView.ProductImage(product, Constants.ImageType.THUMB));
            }
            return view;
        }
    }
}
