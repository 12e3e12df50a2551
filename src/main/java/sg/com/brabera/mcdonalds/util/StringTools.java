package sg.com.brabera.mcdonalds.util;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.backend.RestServiceException;
import sg.com.brabera.wos.rests.v2.data.business.Advertisement;
import sg.com.brabera.wos.rests.v2.data.business.Product;

/**
 * String helpers, and access to the app's string resources without a context at hand.
 */
public class StringTools {

	/**
	 * Prefix of the string resources holding the message for a response code: error_1004 is the
	 * message for the codes 1004 and -1004.
	 */
	private static final String ERROR_PREFIX = "error_";

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static String getString(int resId) {
		return McDApplication.getContext().getString(resId);
	}

	public static String getString(int resId, Object... formatArgs) {
		return McDApplication.getContext().getString(resId, formatArgs);
	}

	/**
	 * The string resource of the given name, or null when there is none.
	 */
	public static String getStringResourceByName(String name) {
		if (isNullOrEmpty(name)) {
			return null;
		}
		McDApplication context = McDApplication.getContext();
		int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
		if (resId == 0) {
			Log.w(StringTools.class, "No string resource named " + name);
			return null;
		}
		return context.getString(resId);
	}

	/**
	 * The message to show for a failure: a {@link RestServiceException}'s code is looked up with
	 * {@link #getErrorMessage(int)}; any other throwable gives the generic message.
	 */
	public static String getErrorMessage(Throwable throwable) {
		if (throwable instanceof RestServiceException) {
			return getErrorMessage(((RestServiceException) throwable).getCode());
		}
		Log.e(StringTools.class, "Unexpected error", throwable);
		return getString(R.string.error_default);
	}

	/**
	 * The message for a response code. A code has the string error_&lt;code&gt;, without the sign
	 * for a negative code. The app's own codes for a missing delivery address and for maintenance
	 * have their own messages; a code without a message gives the generic REST message.
	 */
	public static String getErrorMessage(int code) {
		if (code == Constants.ResponseCodes.NO_ADDRESS_SELECTED.getCode()) {
			return getString(R.string.error_select_address);
		}
		if (code == Constants.ResponseCodes.MAINTENANCE_FULL_SYSTEM.getCode()
				|| code == Constants.ResponseCodes.ERROR_MAINTENANCE_FULL.getCode()
				|| code == Constants.ResponseCodes.ERROR_MAINTENANCE_OTP.getCode()
				|| code == Constants.ResponseCodes.ERROR_MAINTENANCE_CC.getCode()) {
			return getString(R.string.error_maintenance);
		}
		String message = getStringResourceByName(ERROR_PREFIX + Math.abs(code));
		if (message == null) {
			message = getString(R.string.error_default_rest);
		}
		return message;
	}

	public static int countUpperCase(String s) {
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			if (Character.isUpperCase(s.charAt(i))) {
				count++;
			}
		}
		return count;
	}

	public static int countLowerCase(String s) {
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			if (Character.isLowerCase(s.charAt(i))) {
				count++;
			}
		}
		return count;
	}

	public static int countDigits(String s) {
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			if (Character.isDigit(s.charAt(i))) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Counts the letters, upper and lower case.
	 */
	public static int countAlphabet(String s) {
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			if (Character.isLetter(s.charAt(i))) {
				count++;
			}
		}
		return count;
	}

	/**
	 * True when the string is not empty and has only digits.
	 */
	public static boolean isDigits(String s) {
		if (isNullOrEmpty(s)) {
			return false;
		}
		return countDigits(s) == s.length();
	}

	public static CharSequence makeTextUnderlined(String text) {
		if (text == null) {
			return null;
		}
		SpannableString underlined = new SpannableString(text);
		underlined.setSpan(new UnderlineSpan(), 0, underlined.length(), 0);
		return underlined;
	}

	/**
	 * The label of an advertisement's action button: the string advertisment_&lt;type&gt; ("Order now"
	 * for action_order), or advertisment_&lt;type&gt;_item when the advertisement's value names one
	 * item (an app, a store, a video); a type without a label of its own gives "View".
	 */
	public static String getButtonLabel(Advertisement advertisement) {
		McDApplication context = McDApplication.getContext();
		String name = "advertisment_" + advertisement.getType();
		int resId = 0;
		if (!isNullOrEmpty(advertisement.getValue())) {
			resId = context.getResources().getIdentifier(name + "_item", "string", context.getPackageName());
		}
		if (resId == 0) {
			resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
		}
		return context.getString(resId != 0 ? resId : R.string.advertisment_action_view);
	}

	public static String getAppName() {
		return getString(R.string.app_name);
	}

	/**
	 * A new list with each element once, at the position of its first occurrence; A, B, A gives
	 * A, B. A null list gives an empty one.
	 */
	public static <T> List<T> removeDuplicatesRetainOrder(List<T> list) {
		if (list == null) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(new LinkedHashSet<T>(list));
	}

	/**
	 * A new list without the null, empty and blank elements. A null list gives an empty one.
	 */
	public static List<String> removeEmptyElementsFromList(List<String> list) {
		List<String> result = new ArrayList<String>();
		if (list != null) {
			for (String element : list) {
				if (element != null && !element.trim().isEmpty()) {
					result.add(element);
				}
			}
		}
		return result;
	}

	/**
	 * True when any of the strings is null, empty or only whitespace.
	 */
	public static boolean isAnyOfTheStringsBlankOrEmpty(List<String> strings) {
		for (String s : strings) {
			if (s == null || s.trim().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the product has neither a cart name nor a menu name to show.
	 */
	public static boolean productHasNoNamesAtAll(Product product) {
		return isNullOrEmpty(product.getCartName()) && isNullOrEmpty(product.getMenuName());
	}
}
