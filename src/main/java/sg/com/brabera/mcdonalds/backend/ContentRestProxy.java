package sg.com.brabera.mcdonalds.backend;

import java.util.ArrayList;
import java.util.List;

import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.wos.rests.v2.data.MobileApplication;
import sg.com.brabera.wos.rests.v2.data.Setting;
import sg.com.brabera.wos.rests.v2.data.StaticPage;
import sg.com.brabera.wos.rests.v2.data.business.Advertisement;
import sg.com.brabera.wos.rests.v2.data.response.GenericResponse;
import sg.com.brabera.wos.rests.v2.data.response.content.GetAllActiveMaintenanceResponse;

/**
 * REST calls of the content services: settings, maintenance, advertisements, static pages and the
 * list of mobile applications. None of them needs a logged-in customer.
 */
public class ContentRestProxy {

    public static List<Setting> getSettings() throws RestServiceException {
        return RestProxyHelper.restGetService("/content/settings", false, GetSettingsResponse.class).getSettings();
    }

    /**
     * The maintenance types active now. Codes the app does not know are left out.
     */
    public static List<Constants.MaintenanceType> getAllActiveMaintenance() throws RestServiceException {
        GetAllActiveMaintenanceResponse response = RestProxyHelper.restGetService("/content/maintenances", false, GetAllActiveMaintenanceResponse.class);
        List<Constants.MaintenanceType> result = new ArrayList<Constants.MaintenanceType>();
        if (response.getActiveCodes() != null) {
            for (Integer code : response.getActiveCodes()) {
                Constants.MaintenanceType type = Constants.getEnum(Constants.MaintenanceType.class, code);
                if (type != null) {
                    result.add(type);
                }
            }
        }
        return result;
    }

    public static List<Advertisement> getAdvertisements() throws RestServiceException {
        return RestProxyHelper.restGetService("/content/advertisements", false, GetAdvertisementsResponse.class).getAdvertisements();
    }

    public static List<StaticPage> getStaticPages() throws RestServiceException {
        return RestProxyHelper.restGetService("/content/staticPages", false, GetStaticPagesResponse.class).getStaticPages();
    }

    public static List<MobileApplication> getMobileApplications() throws RestServiceException {
        return RestProxyHelper.restGetService("/content/mobileApplications", false, GetMobileApplicationsResponse.class).getMobileApplications();
    }

    public static class GetSettingsResponse extends GenericResponse {
        private List<Setting> settings;

        public List<Setting> getSettings() {
            return settings;
        }

        public void setSettings(List<Setting> settings) {
            this.settings = settings;
        }
    }

    public static class GetAdvertisementsResponse extends GenericResponse {
        private List<Advertisement> advertisements;

        public List<Advertisement> getAdvertisements() {
            return advertisements;
        }

        public void setAdvertisements(List<Advertisement> advertisements) {
            this.advertisements = advertisements;
        }
    }

    public static class GetStaticPagesResponse extends GenericResponse {
        private List<StaticPage> staticPages;

        public List<StaticPage> getStaticPages() {
            return staticPages;
        }

        public void setStaticPages(List<StaticPage> staticPages) {
            this.staticPages = staticPages;
        }
    }

    public static class GetMobileApplicationsResponse extends GenericResponse {
        private List<MobileApplication> mobileApplications;

        public List<MobileApplication> getMobileApplications() {
            return mobileApplications;
        }

        public void setMobileApplications(List<MobileApplication> mobileApplications) {
            this.mobileApplications = mobileApplications;
        }
    }
}
