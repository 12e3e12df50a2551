package sg.com.brabera.mcdonalds.tasks;

import sg.com.brabera.mcdonalds.backend.CustomerRestProxy;
import sg.com.brabera.mcdonalds.controller.CustomerController;
import sg.com.brabera.mcdonalds.dataholder.FavouriteDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuDataHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;

/**
 * Asynchronous task for deleting addresses of the customer, given by their address types. When the
 * address chosen for delivery is among them, the order in progress is dropped with it.
 */
public class DeleteCustomerAddressAsyncTask extends AbstractAsyncTask<Long, Void, Void> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     */
    public DeleteCustomerAddressAsyncTask(AsyncTaskResultListener<Void> listener) {
        super(listener);
    }

    @Override
    protected Void doDoInBackground(Long... addressTypes) throws Exception {
        CustomerRestProxy.deleteCustomerAddresses(addressTypes);
        AddressInfo selected = UserSessionDataHolder.instance().getSelectedDeliveryAddress();
        for (Long addressType : addressTypes) {
            if (selected != null && addressType.equals(selected.getAddressType())) {
                CustomerController.instance().setSelectedDeliveryAddress(null);
                OrderMenuDataHolder.resetInstance();
                OrderDataHolder.resetInstance();
                FavouriteDataHolder.resetInstance();
                break;
            }
        }
        return null;
    }
}
