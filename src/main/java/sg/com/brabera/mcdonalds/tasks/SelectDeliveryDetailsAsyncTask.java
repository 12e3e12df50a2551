/*
 * Runs every step that follows picking a delivery address, on the background thread. It asks the
 * server for the delivery store for the selected address and time, then copies the order type,
 * time, address point, store and unavailable products into the shared OrderDataHolder. It then
 * starts the order timeout, makes sure menu categories are loaded, fetches favourite orders when
 * that setting is on, and starts a product load. If any step throws, the order menu, order and
 * favourite holders are reset and the exception is rethrown, so a failed selection leaves no
 * half-filled order state.
 */
package sg.com.brabera.mcdonalds.tasks;

import android.os.AsyncTask;

import java.util.Calendar;

import sg.com.brabera.mcdonalds.activity.timer.TimerController;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.backend.CustomerRestProxy;
import sg.com.brabera.mcdonalds.backend.RestServiceException;
import sg.com.brabera.mcdonalds.backend.StoreRestProxy;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.FavouriteDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;
import sg.com.brabera.wos.rests.v2.data.response.store.GetDeliveryStoreResponse;

/**
 * Async task for doing everything needed after the delivery address has been selected.
 */
public class SelectDeliveryDetailsAsyncTask extends AbstractAsyncTask<SelectDeliveryDetailsAsyncTask.Params, Void, Void> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     */
    public SelectDeliveryDetailsAsyncTask(AsyncTaskResultListener<Void> listener) {
        super(listener);
    }

    @Override
    protected Void doDoInBackground(Params... params) throws Exception {
        try {
            // The address comes from the user session, not from Params; without one the task fails
            // with NO_ADDRESS_SELECTED before any server call.
            AddressInfo address = UserSessionDataHolder.instance().getSelectedDeliveryAddress();
            if (address == null) {
                throw new RestServiceException(Constants.ResponseCodes.NO_ADDRESS_SELECTED.getCode());
            }

            // 1 for an advance order, otherwise 0
            int checkAdvance = params[0].orderType == Constants.OrderType.ADV ? 1 : 0;

            // params[0] must exist and carry a non-null time. The Calendar is passed as a Date,
            // together with the advance flag (ADV gives 1, any other type gives 0).
            GetDeliveryStoreResponse deliveryStoreResponse = StoreRestProxy.getDeliveryStore(address, params[0].expectedDeliveryTime.getTime(), checkAdvance);

            OrderDataHolder orderDataHolder = OrderDataHolder.instance();

            // The holder is filled only after the store lookup succeeded, so a lookup failure
            // never leaves a partly set order type or time.
            orderDataHolder.setOrderType(params[0].orderType);
            orderDataHolder.setExpectedDeliveryTime(params[0].expectedDeliveryTime);
            orderDataHolder.setDeliveryAddressPointId(deliveryStoreResponse.getAddressPointId());
            orderDataHolder.setDeliveryStore(deliveryStoreResponse.getStoreInfo());
            orderDataHolder.setUnavailableProducts(deliveryStoreResponse.getUnavailableProductInfo());

            TimerController.instance().scheduleOrderTimeout();

            OrderMenuDataHolder orderMenuDataHolder = OrderMenuInstanceHolder.getOrderMenuInstance();

            // Categories are loaded only when the menu holder has none (null or empty); otherwise
            // the cached list is reused.
            if (orderMenuDataHolder.getOrderedCategories() == null || orderMenuDataHolder.getOrderedCategories().size() == 0) {
                LoadOrderMenuCategoriesAsyncTask categoriesAsyncTask = new LoadOrderMenuCategoriesAsyncTask(null);
                McdExecutor.executeHttp(categoriesAsyncTask);
                // get() blocks this background thread until the category task ends, so the order
                // is never reported ready before categories exist.
                categoriesAsyncTask.get();
                // The child task keeps its own failure instead of throwing, so it is rethrown here
                // to reach the reset in the catch block.
                if (categoriesAsyncTask.getException() != null) {
                    throw categoriesAsyncTask.getException();
                }
            }

            // Favourites are fetched only when the favourite-order setting is enabled; otherwise
            // the holder is left as it is.
            if (ContentDataHolder.getBooleanSetting(Constants.SettingKey.mobile_android_enable_favourite_order)) {
                FavouriteDataHolder.instance().setFavouriteOrders(CustomerRestProxy.getFavouriteOrders());
            }

            // A new product load starts only if none was ever run or the latest one has FINISHED.
            // A pending or running load is left alone to avoid a duplicate. This load is not
            // awaited.
            LoadOrderMenuProductsAsyncTask loadProductsAsyncTask = McdExecutor.getLatestAsyncTask(LoadOrderMenuProductsAsyncTask.class);
            if (loadProductsAsyncTask == null || loadProductsAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                McdExecutor.executeHttp(new LoadOrderMenuProductsAsyncTask(null));
            }

            return null;
        } catch (Exception ex) {
            // Resetting all three holders discards whatever was set above before the failure, then
            // the original exception is passed on.
            OrderMenuDataHolder.resetInstance();
            OrderDataHolder.resetInstance();
            FavouriteDataHolder.resetInstance();
            throw ex;
        }
    }

    /**
     * Class for passing params to task.
     */
    public static class Params {
        private Constants.OrderType orderType;
        private Calendar expectedDeliveryTime;

        /**
         * Both values are read from params[0] only; any further Params objects are ignored.
         */
        public Params(Constants.OrderType orderType, Calendar expectedDeliveryTime) {
            this.orderType = orderType;
            this.expectedDeliveryTime = expectedDeliveryTime;
        }
    }
}
