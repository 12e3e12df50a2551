package sg.com.brabera.mcdonalds.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.backend.OrderRestProxy;
import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.mcdonalds.controller.OrderMenuController;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.mcdonalds.tasks.AbstractAsyncTask;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.LoadOrderMenuProductsAsyncTask;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.LoaderImageView;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.DisplayCategory;
import sg.com.brabera.wos.rests.v2.data.business.OrderedCategory;
import sg.com.brabera.wos.rests.v2.data.business.StoreInfo;

/**
 * Order menu: the menu categories of the store's current day part. In browse mode the same
 * categories are shown from the browse menu, without the cart. Tapping a category opens its
 * products.
 */
public class OrderActivity extends AbstractOrderMenuActivity {

    private List<DisplayCategory> mCategories = new ArrayList<DisplayCategory>();

    /**
     * The store whose menu is shown: the browse store in browse mode, otherwise the delivery
     * store. Null when none has been chosen.
     */
    static StoreInfo getMenuStore() {
        if (OrderMenuController.isBrowseMode()) {
            return OrderMenuInstanceHolder.instance().getBrowseMenuDataHolder().getStoreInfo();
        }
        return OrderDataHolder.instance().getDeliveryStore();
    }

    /**
     * The store's current day part, or UNKNOWN_NP without one.
     */
    static int getDayPart(StoreInfo store) {
        if (store == null || store.getStoreDayPart() == null) {
            return Constants.DayPart.UNKNOWN_NP.getCode();
        }
        return store.getStoreDayPart();
    }

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_menu);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCategorySelected(mCategories.get(position));
            }
        });
    }

    @Override
    protected void doOnResume() {
        if (!OrderMenuController.isBrowseMode() && !OrderController.instance().isOrderModeSelected()) {
            // The order was ended or timed out meanwhile.
            finish();
            return;
        }

        if (loadBrowseMenu(this, new Runnable() {
            @Override
            public void run() {
                doOnResume();
            }
        })) {
            return;
        }

        StoreInfo store = getMenuStore();
        List<Integer> timeGroups = new ArrayList<Integer>();
        if (store != null) {
            if (store.getActiveTimeGroups() != null) {
                timeGroups = store.getActiveTimeGroups();
            }
        } else if (OrderMenuController.isBrowseMode()) {
            // Browsing without a chosen store: the categories of every time group.
            for (OrderedCategory category : OrderMenuInstanceHolder.getOrderMenuInstance().getOrderedCategories()) {
                if (!timeGroups.contains(category.getTimeGroupId())) {
                    timeGroups.add(category.getTimeGroupId());
                }
            }
        }
        mCategories = OrderMenuInstanceHolder.getOrderMenuInstance().getOrderedCategories(timeGroups, getDayPart(store));
        ((GridView) findViewById(R.id.gridview)).setAdapter(new CategoryAdapter(this, mCategories));
    }

    /**
     * In browse mode the browse menu is loaded on first use: the categories when none are held
     * (an ended order clears them) and the products. Returns true while it loads; onLoaded runs
     * once it is there.
     */
    static boolean loadBrowseMenu(final Activity activity, final Runnable onLoaded) {
        if (!OrderMenuController.isBrowseMode() || OrderMenuInstanceHolder.getOrderMenuInstance().getProducts() != null) {
            return false;
        }
        AsyncTaskResultListener<Void> listener = new AsyncTaskResultListener<Void>(activity) {
            @Override
            protected void doExecutionEnds(Throwable error, Void result) {
                if (error != null) {
                    Toast.makeText(activity, StringTools.getErrorMessage(error), Toast.LENGTH_LONG).show();
                } else {
                    onLoaded.run();
                }
            }
        };
        McdExecutor.execute(new WaitForMenuProductsAsyncTask(listener));
        return true;
    }

    public OrderActivity() {
        super(R.menu.order_menu, R.menu.order_menu_child);
    }

    @Override
    protected void onHomeSelected() {
        NavigationHelper.navigateUpToHome(this);
    }

    /**
     * The products of the order menu load in the background after the delivery details are
     * chosen; a category opens once they are there.
     */
    private void onCategorySelected(final DisplayCategory category) {
        if (OrderMenuController.isBrowseMode() || OrderMenuController.instance().isLoaded()) {
            openCategory(category);
        } else {
            AsyncTaskResultListener<Void> listener = new AsyncTaskResultListener<Void>(this) {
                @Override
                protected void doExecutionEnds(Throwable error, Void result) {
                    if (error != null) {
                        Toast.makeText(OrderActivity.this, StringTools.getErrorMessage(error), Toast.LENGTH_LONG).show();
                    } else {
                        openCategory(category);
                    }
                }
            };
            McdExecutor.execute(new WaitForMenuProductsAsyncTask(listener));
        }
    }

    private void openCategory(DisplayCategory category) {
        Intent intent = new Intent(this, OrderProductActivity.class);
        intent.putExtra(Constants.IntentExtra.CATEGORY_ID.name(), category.getCategoryId());
        startActivity(intent);
    }

    /**
     * Loads the categories when none are held, then waits for the running product load, or runs a
     * new one when none is running, and fails with its error.
     */
    private static class WaitForMenuProductsAsyncTask extends AbstractAsyncTask<Void, Void, Void> {

        public WaitForMenuProductsAsyncTask(AsyncTaskResultListener<Void> listener) {
            super(listener);
        }

        @Override
        protected Void doDoInBackground(Void... params) throws Exception {
            if (OrderMenuInstanceHolder.getOrderMenuInstance().getOrderedCategories().isEmpty()) {
                OrderMenuInstanceHolder.getOrderMenuInstance().setOrderedCategories(OrderRestProxy.getOrderMenuCategories());
            }
            LoadOrderMenuProductsAsyncTask loadTask = McdExecutor.getLatestAsyncTask(LoadOrderMenuProductsAsyncTask.class);
            if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                loadTask = new LoadOrderMenuProductsAsyncTask(null);
                McdExecutor.executeHttp(loadTask);
            }
            loadTask.get();
            if (loadTask.getException() != null) {
                throw loadTask.getException();
            }
            return null;
        }
    }

    private static class CategoryAdapter extends ArrayAdapter<DisplayCategory> {
        private final LayoutInflater mLayoutInflater;

        public CategoryAdapter(Context context, List<DisplayCategory> items) {
            super(context, 0, items);
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = mLayoutInflater.inflate(R.layout.reusable_category_grid_item, parent, false);
            DisplayCategory category = getItem(position);
            ((TextView) view.findViewById(R.id.item_title)).setText(category.getCategoryName());
            if (!StringTools.isNullOrEmpty(category.getImageUrl())) {
                ((LoaderImageView) view.findViewById(R.id.item_image)).setImageDrawable(category.getImageUrl());
            }
            return view;
        }
    }
}
