package sg.com.brabera.mcdonalds.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.mcdonalds.controller.OrderMenuController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.DisplayCategory;
import sg.com.brabera.wos.rests.v2.data.business.Product;

/**
 * Lists products: those of the category in the CATEGORY_ID extra, or, with a PRODUCT_CODE extra,
 * the sizes (dimensions) of that product, or the product itself when it has none. Tapping a product with sizes lists its sizes; any other
 * product opens its detail screen.
 */
public class OrderProductActivity extends AbstractFragmentActivity {

    private List<Product> mProducts = new ArrayList<Product>();
    private String mParentProductCode;

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_menu_category);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        mParentProductCode = getIntent().getStringExtra(Constants.IntentExtra.PRODUCT_CODE.name());

        ListView listView = (ListView) findViewById(R.id.listView_productList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onProductSelected(mProducts.get(position));
            }
        });
    }

    @Override
    protected void doOnResume() {
        if (!OrderMenuController.isBrowseMode()
                && (!OrderController.instance().isOrderModeSelected() || !OrderMenuController.instance().isLoaded())) {
            // The order was ended meanwhile, or its menu is gone.
            finish();
            return;
        }
        if (OrderActivity.loadBrowseMenu(this, new Runnable() {
            @Override
            public void run() {
                doOnResume();
            }
        })) {
            return;
        }

        OrderMenuDataHolder menu = OrderMenuInstanceHolder.getOrderMenuInstance();
        mProducts = new ArrayList<Product>();
        if (!StringTools.isNullOrEmpty(mParentProductCode)) {
            Product product = menu.getProduct(mParentProductCode);
            if (product != null) {
                getActionBar().setTitle(product.getCartName());
                mProducts = menu.getDimensionsForProduct(product);
                // A product without sizes is listed by itself.
                if (mProducts.isEmpty()) {
                    mProducts.add(product);
                }
            }
        } else {
            int categoryId = getIntent().getIntExtra(Constants.IntentExtra.CATEGORY_ID.name(), -1);
            DisplayCategory category = menu.getDisplayCategory(categoryId,
                    OrderActivity.getDayPart(OrderActivity.getMenuStore()));
            if (category != null) {
                getActionBar().setTitle(category.getCategoryName());
                mProducts = menu.getProductsForCategory(category);
            }
        }
        ((ListView) findViewById(R.id.listView_productList)).setAdapter(new OrderProductListEntryAdapter(this, mProducts));
    }

    private void onProductSelected(Product product) {
        if (StringTools.isNullOrEmpty(mParentProductCode)
                && !OrderMenuInstanceHolder.getOrderMenuInstance().getDimensionsForProduct(product).isEmpty()) {
            // The product comes in sizes: they are listed first.
            Intent intent = new Intent(this, OrderProductActivity.class);
            intent.putExtra(Constants.IntentExtra.PRODUCT_CODE.name(), product.getProductCode());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, OrderProductDetailAddActivity.class);
            intent.putExtra(Constants.IntentExtra.PRODUCT_CODE.name(), product.getProductCode());
            if (!StringTools.isNullOrEmpty(mParentProductCode) && !mParentProductCode.equals(product.getProductCode())) {
                // Going back from the detail screen reopens this list of sizes, so this one
                // closes.
                intent.putExtra("mainProductCode", mParentProductCode);
                startActivity(intent);
                finish();
            } else {
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Browse mode has no cart, so no order actions.
        if (!OrderMenuController.isBrowseMode()) {
            getMenuInflater().inflate(R.menu.order_menu_category, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        if (cartItem != null) {
            cartItem.setIcon(OrderMenuController.instance().getShoppingCartIcon());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        onActionSelected(menuItem.getItemId());
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the same popup as the overflow button.
        if (keyCode == KeyEvent.KEYCODE_MENU && !OrderMenuController.isBrowseMode()) {
            showPopup(findViewById(R.id.action_overflow));
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Shows the overflow actions: change of delivery details and, when enabled, favourites.
     */
    public void showPopup(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenuInflater().inflate(R.menu.order_menu_category_child, popupMenu.getMenu());
        MenuItem favourites = popupMenu.getMenu().findItem(R.id.action_favourites);
        if (favourites != null) {
            favourites.setVisible(ContentDataHolder
                    .getBooleanSetting(Constants.SettingKey.mobile_android_enable_favourite_order));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                onActionSelected(menuItem.getItemId());
                return true;
            }
        });
        popupMenu.show();
    }

    public void onActionSelected(int itemId) {
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.action_cart) {
            NavigationHelper.goToShoppingCart(this);
        } else if (itemId == R.id.action_change_delivery) {
            NavigationHelper.goToSelectDeliveryDetails(this);
        } else if (itemId == R.id.action_favourites) {
            NavigationHelper.goToFavourites(this);
        } else if (itemId == R.id.action_overflow) {
            showPopup(findViewById(itemId));
        }
    }
}
