/*
 * Process-wide holder for content loaded from the server: settings as key-value strings read
 * through static typed accessors, maintenance flags, promo adverts, customer-field permissions,
 * static pages, applications and a market boundary rectangle. The static accessors always read
 * whichever instance the instance field currently points at, so after resetInstance they see no
 * settings and return null or the given default. The boundary fields feed both the inside test and
 * the clamping of map positions to the nearest edge or corner. Notification options are built
 * lazily from a setting on first request and cached until the instance is replaced.
 */
package sg.com.brabera.mcdonalds.dataholder;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sg.com.brabera.mcdonalds.activity.preferences.PreferredNotificationAdapter;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.ConversionUtils;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.wos.rests.v2.data.MobileApplication;
import sg.com.brabera.wos.rests.v2.data.Setting;
import sg.com.brabera.wos.rests.v2.data.StaticPage;
import sg.com.brabera.wos.rests.v2.data.business.Advertisement;

/**
 * Singleton that hold content
 * 
 */
public class ContentDataHolder {

    /**
     * Replaced by resetInstance; the static setting getters go through this field, so a reset
     * immediately changes what they return.
     */
    static ContentDataHolder instance = new ContentDataHolder();
    
    private List<Constants.MaintenanceType> maintenances;
    private List<Advertisement> promoAdvertisements;
    private Map<String, Advertisement> advertParentToChild;

    /**
     * Filled only by setSettings; while null, every static getter returns null or the supplied
     * default.
     */
    private Map<String, String> settings;
    
    private Map<String, Constants.CustomerInfoFieldPermission> customerInfoFieldRegisterPermissions;
    private Map<String, Constants.CustomerInfoFieldPermission> customerInfoFieldEditPermissions;
    private List<PreferredNotificationAdapter.NotificationOption> notificationOptions;
    
    private List<StaticPage> staticPages;
    private List<MobileApplication> applications;
    
    /**
     * Capital coordinates are stored separately and are not used by the boundary test or clamping
     * below.
     */
    private double market_capital_lat;
    private double market_capital_long;
    /**
     * Top and bottom bound latitude, left and right bound longitude; all four default to 0.0 until
     * their setters run.
     */
    private double market_boundary_top;
    private double market_boundary_bottom;
    private double market_boundary_left;
    private double market_boundary_right;
    
    private String cookieString;
    
    /**
     * Lives only as long as this instance, so resetInstance sets it back to false.
     */
    private boolean hasShownUpdateProfile = false;
    
    public static ContentDataHolder instance() {

        return instance;
    }
    
    public static ContentDataHolder resetInstance() {

        instance = new ContentDataHolder();
        return instance;
    }
    
    public static Map<String, String> getSettings() {
    	return instance.settings;
    }
    
    /**
     * Returns null both when the key is absent and when settings were never loaded; a null key
     * throws because key.getKey() is called on it.
     */
    public static String getSetting(Constants.SettingKey key) {
    	if ((instance != null) && (instance.settings != null))
    		return instance.settings.get(key.getKey());
    	else
    		return null;
    }
    
    /**
     * The containsKey check means a key stored with a null value returns null, not the default;
     * only a missing key falls back to defaultValue.
     */
    public static String getSetting(Constants.SettingKey key, String defaultValue) {
    	if ((instance != null) && (instance.settings != null) && instance.settings.containsKey(key.getKey()))
    		return instance.settings.get(key.getKey());
    	else
    		return defaultValue;
    }

    /**
     * A present but non-numeric value makes Long.parseLong throw NumberFormatException, which is
     * not caught here.
     */
    public static Long getLongSetting(Constants.SettingKey key) {
    	if ((instance != null) && (instance.settings != null)) {
    		String settingValue = instance.settings.get(key.getKey());
    		if (settingValue != null) {
    			return Long.parseLong(settingValue);
    		}
    	}
    	return null;
    }

    public static Integer getIntegerSetting(Constants.SettingKey key) {
        // Unlike getLongSetting, a null key is tolerated and yields null; a non-numeric value
        // still throws NumberFormatException.
        if (instance != null && instance.settings != null && key != null) {
            String settingValue = instance.settings.get(key.getKey());
            if (settingValue != null) {
                return Integer.parseInt(settingValue);
            }
        }
        return null;
    }

    public static boolean getBooleanSetting(Constants.SettingKey key) {
    	return getBooleanSetting(key, false);
    }
    
    /**
     * Boolean.parseBoolean is true only for "true" in any case, so a stored "yes" or "1" gives
     * false rather than defaultValue; the default applies only when the key is missing or settings
     * are unset.
     */
    public static boolean getBooleanSetting(Constants.SettingKey key, boolean defaultValue) {
    	boolean result = defaultValue;
    	if ((instance != null) && (instance.settings != null)) {
    		String settingValue = instance.settings.get(key.getKey());
    		if (settingValue != null) {
    			return Boolean.parseBoolean(settingValue);
    		}
    	}
    	return result;
    }
    
    /**
     * A value that fails ISO 8601 parsing is logged and null is returned, the same result as a
     * missing key.
     */
    public static Date getDateSetting(Constants.SettingKey key) {
    	if ((instance != null) && (instance.settings != null)) {
    		String settingValue = instance.settings.get(key.getKey());
    		if (settingValue != null) {
    			try {
					return ConversionUtils.getDateFromISO8601String(settingValue);
				} catch (ParseException e) {
					Log.e(ContentDataHolder.class, "Error parsoing date", e);
				}
    		}
    	}

    	return null;
    }
    
    /**
     * Builds a new map on every call, discarding earlier settings; with duplicate keys the later
     * entry wins, and a null list leaves an empty map.
     */
    public void setSettings(List<Setting> settings) {
    	this.settings = new HashMap<String, String>();
    	if (settings != null) {
    		for (Setting setting : settings) {
    			this.settings.put(setting.getKey(), setting.getValue());
    		}
    	}
    }
    
    public boolean isInMaintenance(Constants.MaintenanceType maintenanceType) {
    	// False for a null type or when no maintenance list has been set.
    	return ((maintenanceType != null) && (maintenances != null) && (maintenances.contains(maintenanceType)));
    }
    
    public void setMaintenances (List<Constants.MaintenanceType> maintenances) {
    	this.maintenances = maintenances;
    }
    
    /**
     * With no list set this reports 1 while getPromoAdvertisement returns null for any index, so a
     * loop over the count gets one null entry.
     */
    public int getNbPromoAdvertisements() {
    	return (promoAdvertisements != null ? promoAdvertisements.size() : 1);
    }
    
    public Advertisement getPromoAdvertisement(int index) {
    	// With a list set, an out-of-range index throws from List.get.
    	return (promoAdvertisements != null ? promoAdvertisements.get(index) : null);
    }
    
    public void setPromoAdvertisements(List<Advertisement> advertisements) {
    	this.promoAdvertisements = advertisements;
    }
    
    public List<Advertisement> getPromoAdvertisements() {
    	return promoAdvertisements;
    }
    
    public Map<String, Constants.CustomerInfoFieldPermission> getAllCustomerInfoFieldRegisterPermission() {
    	return customerInfoFieldRegisterPermissions;
    }
    
    /**
     * Copies entries into a fresh HashMap, so later changes to the caller's map are not seen; a
     * null argument throws on keySet. The getter returns this internal map itself.
     */
    public void setCustomerInfoFieldRegisterPermissions(Map<String, Constants.CustomerInfoFieldPermission> permissionMap) {

    	customerInfoFieldRegisterPermissions = new HashMap<String, Constants.CustomerInfoFieldPermission>(); 
    	Iterator<String> iterator = permissionMap.keySet().iterator();
    	while (iterator.hasNext()) {
    		String key = iterator.next();
    		customerInfoFieldRegisterPermissions.put(key, permissionMap.get(key));
    	}
    }
    
    public Map<String, Constants.CustomerInfoFieldPermission> getAllCustomerInfoFieldEditPermission() {
    	return customerInfoFieldEditPermissions;
    }
    
    /**
     * Same copying as the register permissions, kept in a separate map.
     */
    public void setCustomerInfoFieldEditPermissions(Map<String, Constants.CustomerInfoFieldPermission> permissionMap) {

    	customerInfoFieldEditPermissions = new HashMap<String, Constants.CustomerInfoFieldPermission>(); 
    	Iterator<String> iterator = permissionMap.keySet().iterator();
    	while (iterator.hasNext()) {
    		String key = iterator.next();
    		customerInfoFieldEditPermissions.put(key, permissionMap.get(key));
    	}
    }
    
    /**
     * Linear scan returning the first page whose code matches; a null pageCode or an unset page
     * list gives null.
     */
    public StaticPage getStaticPage(Integer pageCode) {
    	
    	if (staticPages != null) {
    		for (StaticPage staticPage: staticPages) {
    			if ((pageCode != null) && (staticPage.getPageCode() == pageCode.intValue())) {
    				return staticPage;
    			}
    		}
    	}
    	
    	return null;
    }
    public List<StaticPage> getStaticPages(){
    	return staticPages;
    }
    
    public void setStaticPages(List<StaticPage> staticPages) {
    	this.staticPages = staticPages;
    }
    
    public double getMarketCapitalLat() {
    	return market_capital_lat;
    }
    
    public void setMarketCapitalLat(double value) {
    	market_capital_lat = value;
    }
    
    public double getMarketCapitalLong() {
    	return market_capital_long;
    }
    
    public void setMarketCapitalLong(double value) {
    	market_capital_long = value;
    }
    
    public List<MobileApplication> getApplications() {
    	return this.applications;
    }
    
    public void setApplications(List<MobileApplication> applications) {
    	this.applications = applications;
    }
    
    public void setMarket_boundary_top(double value){
    	this.market_boundary_top=value;
    	
    }
    public void setMarket_boundary_bottom(double value){
    	this.market_boundary_bottom=value;
    	
    }
    public void setMarket_boundary_left(double value){
    	this.market_boundary_left=value;
    	
    }
    public void setMarket_boundary_right(double value){
    	this.market_boundary_right=value;
    	
    }
    public void setHasShownUpdateProfile(boolean hasShown){
    	this.hasShownUpdateProfile = hasShown;
    }
    
    public boolean getHasShownUpdateProfile(){
    	return this.hasShownUpdateProfile;
    }
    
    /**
     * All four edges are inclusive. Example with bottom 1.2, top 1.5, left 103.6, right 104.1:
     * (1.3, 103.8) is inside and (1.3, 104.2) is not. Plain comparisons mean a rectangle with left
     * greater than right contains nothing.
     */
    public boolean isWithinCountryBoundaries(LatLng position){
    	return (isWithinCountryLatitudeBoundaries(position) && isWithinCountryLongitudeBoundaries(position));
    }
    
    private boolean isWithinCountryLatitudeBoundaries(LatLng position) {
    	double latitude = position.latitude;
    	return (latitude >= market_boundary_bottom && latitude <= market_boundary_top);
    }

    private boolean isWithinCountryLongitudeBoundaries(LatLng position) {
    	double longitude = position.longitude;
    	return (longitude >= market_boundary_left && longitude <= market_boundary_right);
    }
    
    /**
     * Moves an outside position to the nearest point on the rectangle. Example with bottom 1.2,
     * top 1.5, left 103.6, right 104.1: (1.0, 103.5) is left and below, so it becomes the corner
     * (1.2, 103.6); (1.3, 104.5) only exceeds the right edge, so it becomes (1.3, 104.1).
     */
    public LatLng getValidPositionValidBoundary(LatLng position){
    	double latitude = position.latitude;
    	double longitude = position.longitude;
    	//outside longitude boundaries: clamp longitude, and latitude if also outside
    	if (longitude < market_boundary_left){
    		if(isWithinCountryLatitudeBoundaries(position)){
    			return new LatLng(latitude, market_boundary_left);
    		}else if(latitude < market_boundary_bottom){
    			return new LatLng(market_boundary_bottom, market_boundary_left);
    		}else if(market_boundary_top < latitude){
    			return new LatLng(market_boundary_top, market_boundary_left);
    		}
    	}else if(market_boundary_right < longitude){
    		if(isWithinCountryLatitudeBoundaries(position)){
    			return new LatLng(latitude, market_boundary_right);
    		}else if(latitude < market_boundary_bottom){
    			return new LatLng(market_boundary_bottom, market_boundary_right);
    		}else if(market_boundary_top < latitude){
    			return new LatLng(market_boundary_top, market_boundary_right);
    		}
    	}
    	//outside latitude boundaries: clamp latitude, and longitude if also outside
    	if(latitude < market_boundary_bottom){
    		if(isWithinCountryLongitudeBoundaries(position)){
    			return new LatLng(market_boundary_bottom, longitude);
    		}else if(longitude < market_boundary_left){
    			return new LatLng(market_boundary_bottom, market_boundary_left);
    		}else if(market_boundary_right < longitude){
    			return new LatLng(market_boundary_bottom, market_boundary_right);
    		}
    	}else if(market_boundary_top < latitude){
    		if(isWithinCountryLongitudeBoundaries(position)){
    			return new LatLng(market_boundary_top, longitude);
    		}else if(longitude < market_boundary_left){
    			return new LatLng(market_boundary_top, market_boundary_left);
    		}else if(market_boundary_right < longitude){
    			return new LatLng(market_boundary_top, market_boundary_right);
    		}
    	}
    	// An inside position is returned as the same object, not a copy.
    	return position;
    }
    
    public Map<String, Advertisement> getAdvertParentToChild(){
    	// Created lazily, so callers always get a mutable map they can fill; setting null makes
    	// the next get start an empty one.
    	if(advertParentToChild == null){
    		advertParentToChild = new HashMap<String, Advertisement>();
    	}
    	return advertParentToChild;
    }
    
    public void setAdvertParentToChild(Map<String, Advertisement> advertParentToChild){
    	this.advertParentToChild = advertParentToChild;
    }
    
    public String getCookieString(){
    	return cookieString;
    }
    
    public void setCookieString(String cookieString){
    	this.cookieString = cookieString;
    }
    
    /**
     * Built once and cached, so a later setSettings does not rebuild the list until the instance
     * is reset.
     */
    public List<PreferredNotificationAdapter.NotificationOption> getNotificationOptions(){
		if (notificationOptions == null){
			String notificationOptionSetting = getSetting(Constants.SettingKey.notification_options_rest);
			// Example: "email;sms" gives two options labelled "email" and "sms", each value taken
			// from ConversionUtils.getNotificationValueFromLabel. String.split drops trailing
			// empty parts, but "email;;sms" still yields an empty middle label.
			if (!TextUtils.isEmpty(notificationOptionSetting)){
				String[] notificationOptionStrings = notificationOptionSetting.split(";");
				notificationOptions = new ArrayList<PreferredNotificationAdapter.NotificationOption>();
				for (String option : notificationOptionStrings) {
					PreferredNotificationAdapter.NotificationOption notificationOption = new PreferredNotificationAdapter.NotificationOption(
							ConversionUtils.getNotificationValueFromLabel(option), option);
					notificationOptions.add(notificationOption);
				}				
			}else{
				// A missing or empty setting falls back to a single email option, so the returned
				// list is never empty.
				notificationOptions = new ArrayList<PreferredNotificationAdapter.NotificationOption>();
				PreferredNotificationAdapter.NotificationOption notificationOption = new PreferredNotificationAdapter.NotificationOption(
						ConversionUtils.getNotificationValueFromLabel("email"), "email");
				notificationOptions.add(notificationOption);
			}
		}
		return notificationOptions;
    }
    
}
