package sg.com.brabera.mcdonalds;

import java.io.IOException;

import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.util.ConfigurationTools;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;

/**
 * The Singapore market's application: English only (a single-language market, as
 * Constants.SingleLanguageMarkets says), country SG, and the REST server chosen among the config
 * asset's "rest_services_url.<n>" entries, one per entry of R.array.countries, by the selected test
 * server.
 */
public class McDSingaporeApplication extends McDApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			ConfigurationTools.init();
		} catch (IOException e) {
			Log.e(McDSingaporeApplication.class, "config/config.properties not readable", e);
		}
	}

	@Override
	public String getRestServicesUrl() {
		return ConfigurationTools.getProperty("rest_services_url." + PreferenceTools.getIntPreference(Pref.selected_test_server));
	}

	@Override
	public String[] getSupportedLanguages() {
		return new String[] { "en" };
	}

	@Override
	public String getCountry() {
		return "SG";
	}

	@Override
	protected Class<?> getDrawableResourceClass() {
		return R.drawable.class;
	}
}
