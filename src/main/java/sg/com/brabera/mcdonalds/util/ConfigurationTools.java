/*
 * Loads config/config.properties from the app assets into a static Properties and reads values by
 * enum name, string key or key prefix. init must run before any getter, since config is null until
 * then.
 */
package sg.com.brabera.mcdonalds.util;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import sg.com.brabera.mcdonalds.app.McDApplication;

public class ConfigurationTools {
    
    /**
     * Constant names are used verbatim as property keys, so renaming a constant changes the key it
     * looks up.
     */
    public static enum ConfigKey {
        default_timezone,
        regex_preferred_notification_parser,
        regex_email,
        apa_application,

        // PDPA - Specific
        pdpa_enable,
        show_t_and_c_on_app_first_install,
        show_t_and_c_on_order_verfication,
        ;
    }

    private static Properties config;

    /**
     * Loads config/config.properties from the application assets.
     */
    public static void init() throws IOException {
        AssetManager locAssetManager = McDApplication.getContext().getAssets();
        InputStream locInputStream = locAssetManager.open("config/config.properties");
        config = new Properties();
        try {
            // The stream is closed in finally even when load throws.
            config.load(locInputStream);
        } finally {
            locInputStream.close();
        }
    }

    /**
     * Retrieves a value in config.properties
     */
    public static String getProperty(ConfigKey key) {
        // Returns null for an absent key.
        return config.getProperty(key.name());
    }

    public static String getProperty(String key) {
        return config.getProperty(key);
    }
    
    public static Map<String, String> getPropertiesStartingWith(String keyStartWith) {
    	Map<String, String> locMap = new HashMap<String, String>();
    	// stringPropertyNames lists only keys with String keys and values, so the cast below
    	// holds; the prefix match is case-sensitive, and an empty prefix returns every entry in a
    	// new map.
    	Set<String> locKeySet = config.stringPropertyNames();
    	for (String prop : locKeySet) {
    		if (prop.startsWith(keyStartWith)) {
    			locMap.put(prop, (String) config.get(prop));
    		}
    	}
    	return locMap;
    }
    
}
