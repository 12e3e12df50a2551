package sg.com.brabera.mcdonalds.controller;

import sg.com.brabera.mcdonalds.activity.timer.TimerController;
import sg.com.brabera.mcdonalds.backend.CustomerRestProxy;
import sg.com.brabera.mcdonalds.backend.RestServiceException;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.FavouriteDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuDataHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;
import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;

/**
 * Customer session operations. A customer counts as logged in while a password is stored: the
 * stored credentials are what every authenticated request sends.
 */
public class CustomerController {

    private static CustomerController sInstance = new CustomerController();

    public static CustomerController instance() {
        return sInstance;
    }

    /**
     * True while credentials are stored, also before the customer data has been loaded.
     */
    public boolean isUserLoggedIn() {
        return PreferenceTools.getStringPreference(Pref.password) != null;
    }

    /**
     * Local only (no request): forgets the stored credentials and the session data, and drops any
     * order in progress together with its timers and the server session cookie.
     */
    public void logOut() {
        PreferenceTools.setStringPreference(Pref.username, null);
        PreferenceTools.setStringPreference(Pref.password, null);
        UserSessionDataHolder.resetInstance().setSelectedDeliveryAddress(null);

        TimerController.instance().stopAll();
        OrderMenuDataHolder.resetInstance();
        OrderDataHolder.resetInstance();
        FavouriteDataHolder.resetInstance();
        ContentDataHolder.instance().setCookieString(null);
    }

    /**
     * Remembers the address the order will be delivered to.
     */
    public void setSelectedDeliveryAddress(AddressInfo address) {
        UserSessionDataHolder.instance().setSelectedDeliveryAddress(address);
    }

    /**
     * Asks the server to send a new verification to the logged-in customer's secondary channel.
     *
     * @param channel the channel code, a Constants.NotificationOptionKey code (email or SMS)
     */
    public void verifySecondaryChannel(Integer channel) throws RestServiceException {
        CustomerRestProxy.verifySecondaryChannel(channel);
    }
}
