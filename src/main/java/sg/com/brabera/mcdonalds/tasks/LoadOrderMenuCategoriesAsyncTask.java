package sg.com.brabera.mcdonalds.tasks;

import sg.com.brabera.mcdonalds.backend.OrderRestProxy;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;

/**
 * Asynchronous task for loading the menu categories into the current menu holder.
 */
public class LoadOrderMenuCategoriesAsyncTask extends AbstractAsyncTask<Void, Void, Void> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned; null for a background load
     */
    public LoadOrderMenuCategoriesAsyncTask(AsyncTaskResultListener<Void> listener) {
        super(listener);
    }

    @Override
    protected Void doDoInBackground(Void... params) throws Exception {
        OrderMenuInstanceHolder.getOrderMenuInstance().setOrderedCategories(OrderRestProxy.getOrderMenuCategories());
        return null;
    }
}
