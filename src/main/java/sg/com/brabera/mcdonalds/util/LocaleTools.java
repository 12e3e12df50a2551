package sg.com.brabera.mcdonalds.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.util.Constants.SettingKey;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;

public class LocaleTools {

	public static Locale getLocale() {
		return Locale.getDefault();
	}

	/**
	 * Produces "language-country", for example "en-US". A locale with no country gives "en-".
	 */
	public static String getLocaleAsString() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage() + "-" + locale.getCountry();
	}

	public static String getLocaleAsString(Locale locale) {
		return locale.getLanguage() + "-" + locale.getCountry();
	}

	/**
	 * Change the 'prefered' (user specified) locale. 
	 * Restart of the app is needed.
	 * 
	 * @param localeStr (language-country code)
	 * @return Locale
	 */
	public static Locale setPreferedLocale(String localeStr) {
		// Only the language part is used. The country always comes from McDApplication's
		// getCountry(). An unsupported language changes nothing and returns the current default.
		String[] locale = localeStr.split("-");
		Locale l = null;
		if (!isSupportedLanguage(localeStr)) {
			l = Locale.getDefault();
		} else {
			// The preference is stored before the locale is applied, so the choice survives the
			// restart.
			PreferenceTools.setStringPreference(Pref.preferredLocale, locale[0] + "-" + McDApplication.getContext().getCountry());
			l = new Locale(locale[0], McDApplication.getContext().getCountry());
			Locale.setDefault(l);
			Resources resources = McDApplication.getContext().getResources();
			Configuration config = new Configuration(resources.getConfiguration());
			config.locale = l;
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}

		return l;
	}

	/**
	 * Is the given locale supported by the app?
	 * 
	 * @param locale
	 * @return true if language is supported
	 */
	public static boolean isSupportedLanguage(String locale) {
		boolean isSupported = false;
		// Only the language before the first "-" is compared, so "en" and "en-XX" give the same
		// result.
		String[] locale_separated = locale.split("-");
		String language = locale_separated[0];

		String[] supportedLanguageList = McDApplication.getContext().getSupportedLanguages();
		for (String l : supportedLanguageList) {
			if (l.equals(language)) {
				isSupported = true;
				break;
			}
		}

		return isSupported;
	}

	/**
	 * Switch to the next supported locale, wrapping around to the first one.
	 * Restart of the app is needed.
	 */
	public static Locale toggleLocale() {
		// Each configured entry is compared with the full "language-country" string, so entries
		// must use that form.
		String currentLocale = getLocaleAsString();
		String[] supportedLanguages = ContentDataHolder.getSetting(SettingKey.supported_languages).split(";");
		int index = 0;

		// The loop stops before the last entry. So a match on the last entry, or no match at all,
		// leaves index 0 and wraps to the first. With "en-SG;zh-SG", the current zh-SG becomes
		// en-SG.
		for (int i = 0; i < supportedLanguages.length - 1; i++) {
			if (supportedLanguages[i].equals(currentLocale)) {
				index = i + 1;
			}
		}

		return setPreferedLocale(supportedLanguages[index]);
	}

	/**
	 * Set the user locale if it has never been set before. 
	 */
	public static void setUserLocale() {
		// The Arabic market keeps the default locale
		if (!Constants.arabicMarket()) {
			// A stored preference is reused. Without one, the device language is used if it is
			// supported, and otherwise the first supported language.
			String preferedLocale = PreferenceTools.getStringPreference(Pref.preferredLocale);
			if (!StringTools.isNullOrEmpty(preferedLocale)) {
				// User locale already been defined
			} else {
				try {
					Log.d(LocaleTools.class, "No user locale");
					String[] supportedLanguageList = McDApplication.getContext().getSupportedLanguages();
					String preferedLanguage = supportedLanguageList[0];

					String deviceLanguage = Locale.getDefault().getLanguage();

					for (String langCode : supportedLanguageList) {
						if (deviceLanguage.equals(langCode)) {
							preferedLanguage = deviceLanguage;
							break;
						}
					}

					preferedLocale = preferedLanguage + "-" + McDApplication.getContext().getCountry();
				} catch (Exception e) {
					Log.e(LocaleTools.class, "No default locale", e);
				}
			}
			Log.d(LocaleTools.class, "Locale : " + preferedLocale);
			setPreferedLocale(preferedLocale);
		}
	}

	/**
	 * Obtain the individual language and country code
	 */
	public static String[] splitLanguageCountryCode(String languageAndCountry) {
		return languageAndCountry.split("-");
	}

	/**
	 * Obtain the display string for the language of the given locale.
	 */
	public static String getLocaleForDisplayOnSpinner(Locale locale) {
		String languageStrRef = "language_" + locale.getLanguage();
		return StringTools.getStringResourceByName(languageStrRef);
	}

	/**
	 * Set the preferred locale and restart the app.
	 */
	public static void restartApp(String localStr, Activity activity) {
		if (!Constants.arabicMarket()) {
			setPreferedLocale(localStr);
			McDApplication.restartApp(activity);
		}
	}
}
