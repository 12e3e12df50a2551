/*
 * Performs app startup on a background thread. It starts the settings, maintenance and
 * advertisement fetches in parallel, with menu-category and static-page preloads beside them, then
 * blocks until the three fetches finish. Startup stops on full-system maintenance; otherwise it
 * stores settings, adverts, applications and store locations, and builds field-permission maps and
 * market geography from configuration. It ends by refusing an app older than the minimum version
 * setting. McDApplication is marked started only when every step succeeds, and any exception
 * clears that flag and is rethrown to the listener.
 */
package sg.com.brabera.mcdonalds.tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.backend.ContentRestProxy;
import sg.com.brabera.mcdonalds.backend.RestServiceException;
import sg.com.brabera.mcdonalds.backend.StoreRestProxy;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.StoreLocatorDataHolder;
import sg.com.brabera.mcdonalds.util.ConfigurationTools;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.LocaleTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.wos.rests.v2.data.Setting;
import sg.com.brabera.wos.rests.v2.data.business.Advertisement;

/**
 * An {@link android.os.AsyncTask} for startup, used for loading settings, advertisements and other data
 * which is needed throughout the app, such as version code check with which it is determined
 * if app can continue to run or even if the server is active.
 */
public class StartupAsyncTask extends AbstractAsyncTask<Void, Void, Void> {

    /**
     * Constructor.
     * 
     * @param listener
     *            to which results are returned
     */
    public StartupAsyncTask(AsyncTaskResultListener<Void> listener) {
        super(listener);
    }

    @Override
    protected Void doDoInBackground(Void... params) throws Exception {
        try {
            // The helper tasks have no listener; their results are read after get() through
            // getResponse or from ContentDataHolder.
            GetSettingsAsyncTask getSettingsAsyncTask = new GetSettingsAsyncTask();
            GetAllActiveMaintenanceAsyncTask getMaintenanceAsyncTask = new GetAllActiveMaintenanceAsyncTask();
            GetAdvertisementsAsyncTask getAdvertisementsAsyncTask = new GetAdvertisementsAsyncTask();

            LocaleTools.setUserLocale();

            // Customer data is loaded only when a password preference is stored, and startup does
            // not wait for it.
            if (PreferenceTools.getStringPreference(PreferenceTools.Pref.password) != null) {
                McdExecutor.executeHttp(new LoadCustomerDataAsyncTask(null));
            }

            // All three fetches are launched before any wait, so their requests can overlap with
            // each other and with the preloads.
            McdExecutor.executeHttp(getSettingsAsyncTask);
            McdExecutor.executeHttp(getMaintenanceAsyncTask);
            McdExecutor.executeHttp(getAdvertisementsAsyncTask);

            preloadData();

            // Each get() blocks until that task ends. All three are already running, so the wait
            // order does not change the total time.
            getSettingsAsyncTask.get();
            getMaintenanceAsyncTask.get();
            getAdvertisementsAsyncTask.get();

            ContentDataHolder instance = ContentDataHolder.instance();

            // This reads the maintenance list that the maintenance task stored in
            // ContentDataHolder. It is checked before settings are applied, so full-system
            // maintenance stops startup with MAINTENANCE_FULL_SYSTEM.
            if (instance.isInMaintenance(Constants.MaintenanceType.FULL_SYSTEM)) {
                throw new RestServiceException(Constants.ResponseCodes.MAINTENANCE_FULL_SYSTEM.getCode());
            }

            // getResponse rethrows a failed settings fetch, which sends startup to the catch
            // block.
            instance.setSettings(getSettingsAsyncTask.getResponse());

            McDApplication.cleanImageCache();

            instance.setPromoAdvertisements(getAdvertisementsAsyncTask.getResponse());
            // These two calls run synchronously on this thread after the parallel fetches.
            instance.setApplications(ContentRestProxy.getMobileApplications());
            StoreLocatorDataHolder.instance().setStoreLocationInfos(StoreRestProxy.getStoreLocations());

            // Configuration must be initialised before the prefix lookups below read it.
            ConfigurationTools.init();

            // Each key loses its prefix and each value must name a CustomerInfoFieldPermission
            // constant. For example, "customer_info_edit.email" mapped to a valid constant name
            // becomes "email" mapped to that constant. An unknown name makes valueOf throw and
            // aborts startup.
            Map<String, String> editCustomerFieldPermissionsMap = ConfigurationTools.getPropertiesStartingWith("customer_info_edit.");
            Map<String, Constants.CustomerInfoFieldPermission> applicationEditCustomerFieldPermissionsMap = new HashMap<>(editCustomerFieldPermissionsMap.size());
            for (String key : editCustomerFieldPermissionsMap.keySet()) {
                applicationEditCustomerFieldPermissionsMap.put(key.replaceFirst("customer_info_edit.", ""), Constants.CustomerInfoFieldPermission.valueOf(editCustomerFieldPermissionsMap.get(key)));
            }

            // Same conversion as for editing, using the "customer_info_register." prefix.
            Map<String, String> registerCustomerFieldPermissionsMap = ConfigurationTools.getPropertiesStartingWith("customer_info_register.");
            Map<String, Constants.CustomerInfoFieldPermission> applicationRegisterCustomerFieldPermissionsMap = new HashMap<>(registerCustomerFieldPermissionsMap.size());
            for (String key : registerCustomerFieldPermissionsMap.keySet()) {
                applicationRegisterCustomerFieldPermissionsMap.put(key.replaceFirst("customer_info_register.", ""), Constants.CustomerInfoFieldPermission.valueOf(registerCustomerFieldPermissionsMap.get(key)));
            }

            instance.setCustomerInfoFieldRegisterPermissions(applicationRegisterCustomerFieldPermissionsMap);
            instance.setCustomerInfoFieldEditPermissions(applicationEditCustomerFieldPermissionsMap);

            // Setting latitude and longitude of market capital
            Map<String, String> marketCapital = ConfigurationTools.getPropertiesStartingWith("market_capital.");
            // The capital is set only when exactly two entries exist, and they must be lat and
            // long. With any other count the coordinates are left unset; a non-numeric value
            // throws NumberFormatException.
            if (marketCapital.size() == 2) {
                instance.setMarketCapitalLat(Double.parseDouble(marketCapital.get("market_capital.lat")));
                instance.setMarketCapitalLong(Double.parseDouble(marketCapital.get("market_capital.long")));
            }

            // Setting boundary of the market
            Map<String, String> marketBoundary = ConfigurationTools.getPropertiesStartingWith("market_boundary.");
            // The boundary is applied only when exactly four entries exist, read as top, bottom,
            // left and right.
            if (marketBoundary.size() == 4) {
                instance.setMarket_boundary_top(Double.parseDouble(marketBoundary.get("market_boundary.top")));
                instance.setMarket_boundary_bottom(Double.parseDouble(marketBoundary.get("market_boundary.bottom")));
                instance.setMarket_boundary_left(Double.parseDouble(marketBoundary.get("market_boundary.left")));
                instance.setMarket_boundary_right(Double.parseDouble(marketBoundary.get("market_boundary.right")));
            }

            // Check if the app is outdated, if so throw RestServiceException with appropriate
            // error code
            Integer latestSupportedVersionCode = ContentDataHolder.getIntegerSetting(Constants.SettingKey.mobile_android_minimum_version);
            Integer currentVersionCode = McDApplication.getVersionCode();
            // Check to make sure we have both the versions
            if (null != currentVersionCode && null != latestSupportedVersionCode) {
                if (currentVersionCode < latestSupportedVersionCode) {
                    throw new RestServiceException(Constants.ResponseCodes.APP_IS_OUTDATED.getCode());
                }
            }

            // Reached only after the maintenance and version checks have passed.
            McDApplication.setStarted(true);
            return null;
        } catch (Exception ex) {
            // Clears the started flag on any failure, including parse errors and outdated-version
            // errors.
            McDApplication.setStarted(false);
            throw ex;
        }
    }

    /**
     * Pre-fetches menu categories and static pages.
     */
    private void preloadData() {
        // Neither preload is awaited or checked for failure here; they only warm the cached data.
        LoadOrderMenuCategoriesAsyncTask categoriesAsyncTask = new LoadOrderMenuCategoriesAsyncTask(null);
        McdExecutor.executeHttp(categoriesAsyncTask);
        McdExecutor.executeHttp(new LoadStaticPagesAsyncTask(null));
    }

    /**
     * Keeps the fetched settings in a field so they are applied only after the maintenance check.
     */
    private class GetSettingsAsyncTask extends AbstractAsyncTask<Void, Void, Void> {
        private List<Setting> response;

        public GetSettingsAsyncTask() {
            super(null);
        }

        @Override
        protected Void doDoInBackground(Void... params) throws Exception {
            response = ContentRestProxy.getSettings();
            return null;
        }

        /**
         * Call this only after get() has returned; it casts the recorded failure to
         * RestServiceException and throws it, otherwise it returns the list.
         */
        protected List<Setting> getResponse() throws RestServiceException {
            if (getException() != null) {
                throw (RestServiceException) getException();
            }
            return response;
        }
    }

    /**
     * Writes the maintenance list straight into ContentDataHolder and exposes no result of its
     * own.
     */
    private class GetAllActiveMaintenanceAsyncTask extends AbstractAsyncTask<Void, Void, Void> {
        public GetAllActiveMaintenanceAsyncTask() {
            super(null);
        }

        @Override
        protected Void doDoInBackground(Void... params) throws Exception {
            ContentDataHolder.instance().setMaintenances(ContentRestProxy.getAllActiveMaintenance());
            return null;
        }
    }

    private class GetAdvertisementsAsyncTask extends AbstractAsyncTask<Void, Void, Void> {
        private List<Advertisement> response;

        public GetAdvertisementsAsyncTask() {
            super(null);
        }

        @Override
        protected Void doDoInBackground(Void... params) throws Exception {
            response = ContentRestProxy.getAdvertisements();
            return null;
        }

        /**
         * Same pattern as the settings getter: call it after get(); a recorded failure is thrown,
         * otherwise the advert list is returned.
         */
        protected List<Advertisement> getResponse() throws RestServiceException {
            if (getException() != null) {
                throw (RestServiceException) getException();
            }
            return response;
        }
    }

}
