package sg.com.brabera.mcdonalds.tasks;

import sg.com.brabera.mcdonalds.backend.OrderRestProxy;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.wos.rests.v2.data.business.StoreInfo;

/**
 * Asynchronous task for loading the menu products of the delivery store, with their choices,
 * condiments, customizations and validities, into the current menu holder. Usually run in the
 * background (see McdExecutor.getLatestAsyncTask).
 */
public class LoadOrderMenuProductsAsyncTask extends AbstractAsyncTask<Void, Void, Void> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned; null for a background load
     */
    public LoadOrderMenuProductsAsyncTask(AsyncTaskResultListener<Void> listener) {
        super(listener);
    }

    @Override
    protected Void doDoInBackground(Void... params) throws Exception {
        StoreInfo store = OrderDataHolder.instance().getDeliveryStore();
        OrderRestProxy.GetOrderMenuProductsResponse response = OrderRestProxy.getOrderMenuProducts(store != null ? store.getStoreNumber() : null);
        // A load cancelled meanwhile (new delivery details) leaves the holder untouched.
        if (!isCancelled()) {
            OrderMenuDataHolder holder = OrderMenuInstanceHolder.getOrderMenuInstance();
            holder.setProducts(response.getProducts());
            holder.setChoices(response.getChoices());
            holder.setCondiments(response.getCondiments());
            holder.setExtraCondiments(response.getExtraCondiments());
            holder.setCustomizations(response.getCustomizations());
            holder.setItemValidities(response.getItemValidities());
        }
        return null;
    }
}
