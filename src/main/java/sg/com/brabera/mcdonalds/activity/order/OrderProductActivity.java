/*
 * Lists the products of one menu level and sends a tap either one level deeper or to the add
 * screen. The mode is fixed by the PRODUCT_CODE extra, read once in doOnCreate. Without it, the
 * CATEGORY_ID extra picks a category for the current day part; with it, the list holds that
 * product's dimensions. doOnResume rebuilds mProducts from the shared menu each time, and the
 * click listener reads the same list by position.
 */
package sg.com.brabera.mcdonalds.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.mcdonalds.controller.OrderMenuController;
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
public class OrderProductActivity extends AbstractOrderMenuActivity {

    /**
     * The rows, by position. The click listener indexes this list, so it must be the same list the
     * adapter was given in doOnResume.
     */
    private List<Product> mProducts = new ArrayList<Product>();
    /**
     * Null or empty for a category list; otherwise the code of the product whose sizes are listed.
     */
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
        // Outside browse mode the screen needs both a selected order mode and a loaded order menu.
        // Browse mode skips both checks.
        if (!OrderMenuController.isBrowseMode()
                && (!OrderController.instance().isOrderModeSelected() || !OrderMenuController.instance().isLoaded())) {
            // The order was ended meanwhile, or its menu is gone.
            finish();
            return;
        }
        // While the browse menu loads, this visit stops here and doOnResume runs again once the
        // load succeeds. If the load fails, only a toast shows.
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
        // An unknown product code or category leaves the list empty and the title unchanged.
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
            // The category is looked up with the day part of the store whose menu is shown, the
            // same store and day part OrderActivity uses for its grid.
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
        // Only a category list leads to a size list. In a size list, any product goes to the
        // detail screen even if it has dimensions of its own, so the nesting stops after one
        // level.
        if (StringTools.isNullOrEmpty(mParentProductCode)
                && !OrderMenuInstanceHolder.getOrderMenuInstance().getDimensionsForProduct(product).isEmpty()) {
            // The product comes in sizes: they are listed first.
            Intent intent = new Intent(this, OrderProductActivity.class);
            intent.putExtra(Constants.IntentExtra.PRODUCT_CODE.name(), product.getProductCode());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, OrderProductDetailAddActivity.class);
            intent.putExtra(Constants.IntentExtra.PRODUCT_CODE.name(), product.getProductCode());
            // Example: while listing the sizes of product A, tapping size B sends mainProductCode
            // A and finishes this screen. Tapping A itself (listed alone because it has no sizes)
            // keeps this screen open.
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

    /**
     * Binds this screen's action bar and popup menu resources.
     */
    public OrderProductActivity() {
        super(R.menu.order_menu_category, R.menu.order_menu_category_child);
    }
}
