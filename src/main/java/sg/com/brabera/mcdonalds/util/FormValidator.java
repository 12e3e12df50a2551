/*
 * Validates user-entered form values and returns either the shared SUCCESS string or a localized
 * error message from the string resources. Password and phone limits are read from
 * ContentDataHolder settings on every call, so a changed setting takes effect on the next
 * validation, and a null setting disables its rule. A single instance holds the Context used to
 * load messages, so init must run before instance() or any validation. Most field checks run only
 * when the field's permission is REQUIRED.
 */
package sg.com.brabera.mcdonalds.util;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.util.ConfigurationTools.ConfigKey;
import sg.com.brabera.mcdonalds.util.Constants.CustomerInfoFieldPermission;
import sg.com.brabera.mcdonalds.util.Constants.SettingKey;

public class FormValidator {

	private Context								context;

	private static FormValidator	instance;

	/**
	 * Every validator returns this when the value passes; callers compare the result against this
	 * string to tell success from an error message.
	 */
	public static String					SUCCESS	= "SUCCESS";

	private FormValidator(Context context) {
		this.context = context;
	}

	/**
	 * Each call replaces the shared instance, so messages come from the last Context passed in;
	 * instance() returns null until this has run.
	 */
	public static FormValidator init(Context context) {
		instance = new FormValidator(context);
		return instance;
	}

	public static FormValidator instance() {
		return instance;
	}

	/**
	 * The value is trimmed first, so whitespace-only input counts as empty; a null value throws a
	 * NullPointerException.
	 */
	public String validateForNonEmptyField(String value) {
		String error = SUCCESS;

		if (value.trim().isEmpty()) {
			error = context.getString(R.string.text_this_field_is_required);
		}

		return error;
	}

	/**
	 * Rules are tested in a fixed order and only the first failing one is reported. With a minimum
	 * length of 8 and an uppercase minimum of 1, "abc" gets the length message and the uppercase
	 * rule is never reached. Lengths are measured on the untrimmed value, while the empty test
	 * uses the trimmed one.
	 */
	public String validatePassword(String value) {
		Integer password_length_min = ContentDataHolder.getIntegerSetting(SettingKey.password_length_min);
		Integer password_length_max = ContentDataHolder.getIntegerSetting(SettingKey.password_length_max);
		Integer password_uppercase_min = ContentDataHolder.getIntegerSetting(SettingKey.password_uppercase_min);
		Integer password_lowercase_min = ContentDataHolder.getIntegerSetting(SettingKey.password_lowercase_min);
		Integer password_digit_min = ContentDataHolder.getIntegerSetting(SettingKey.password_digit_min);
		Integer password_alphabet_min = ContentDataHolder.getIntegerSetting(SettingKey.password_alphabet_min);

		String error = SUCCESS;
		if (value.trim().isEmpty()) {
			error = context.getString(R.string.text_password_error_password_empty);
		} else if (password_length_min != null && value.length() < password_length_min) {
			error = String.format(context.getString(R.string.text_password_password_policy_min_length), password_length_min);
		} else if (password_length_max != null && value.length() > password_length_max) {
			error = String.format(context.getString(R.string.text_password_password_policy_max_length), password_length_max);
		} else if (password_uppercase_min != null && StringTools.countUpperCase(value) < password_uppercase_min) {
			error = String.format(context.getString(R.string.text_password_password_policy_uppercase), password_uppercase_min);
		} else if (password_lowercase_min != null && StringTools.countLowerCase(value) < password_lowercase_min) {
			error = String.format(context.getString(R.string.text_password_password_policy_lowercase), password_lowercase_min);
		} else if (password_digit_min != null && StringTools.countDigits(value) < password_digit_min) {
			error = String.format(context.getString(R.string.text_password_password_policy_digits), password_digit_min);
		} else if (password_alphabet_min != null && StringTools.countAlphabet(value) < password_alphabet_min) {
			// The listed special characters fill the second placeholder of the alphabet-rule
			// message.
			String specialCharacters = "(@#$%^&+=!~)";
			error = String.format(context.getString(R.string.text_password_password_policy_alphabet_min), password_alphabet_min, specialCharacters);
		}

		return error;
	}

	/**
	 * Builds a readable summary of the configured rules rather than checking a value. Unlike
	 * validatePassword, it also leaves out a rule whose setting is zero, not just one that is
	 * null.
	 */
	public String getPasswordPolicyAsString() {
		Integer password_length_min = ContentDataHolder.getIntegerSetting(SettingKey.password_length_min);
		Integer password_length_max = ContentDataHolder.getIntegerSetting(SettingKey.password_length_max);
		Integer password_uppercase_min = ContentDataHolder.getIntegerSetting(SettingKey.password_uppercase_min);
		Integer password_lowercase_min = ContentDataHolder.getIntegerSetting(SettingKey.password_lowercase_min);
		Integer password_digit_min = ContentDataHolder.getIntegerSetting(SettingKey.password_digit_min);
		Integer password_alphabet_min = ContentDataHolder.getIntegerSetting(SettingKey.password_alphabet_min);

		String error = "";

		if (notNullNotZero(password_length_min)) {
			error += String.format(context.getString(R.string.text_password_password_policy_min_length), password_length_min);
		}
		if (notNullNotZero(password_length_max)) {
			error += String.format(context.getString(R.string.text_password_password_policy_max_length), password_length_max);
		}
		if (notNullNotZero(password_uppercase_min)) {
			error += String.format(context.getString(R.string.text_password_password_policy_uppercase), password_uppercase_min);
		}
		if (notNullNotZero(password_lowercase_min)) {
			error += String.format(context.getString(R.string.text_password_password_policy_lowercase), password_lowercase_min);
		}
		if (notNullNotZero(password_digit_min)) {
			error += String.format(context.getString(R.string.text_password_password_policy_digits), password_digit_min);
		}

		// The policy heading is prefixed only when at least one of the first five rules was added.
		// The alphabet rule is appended afterwards, so if it is the only rule the result has no
		// heading; with no rules the result is an empty string.
		if (error.length() != 0) {
			error = context.getString(R.string.text_password_password_policy) + error;
		}

		if (notNullNotZero(password_alphabet_min)) {
			String specialCharacters = "(@#$%^&+=!~)";
			error += String.format(context.getString(R.string.text_password_password_policy_alphabet_min), password_alphabet_min, specialCharacters);
		}

		return error;
	}

	private boolean notNullNotZero(Integer value) {
		return value != null && value.intValue() != 0;
	}

	/**
	 * The four name validators behave the same way: only a REQUIRED field is checked, and only for
	 * non-empty content, so any other permission returns SUCCESS even for blank input.
	 */
	public String validateFirstName(String value, Constants.CustomerInfoFieldPermission permission) {
		String error = SUCCESS;
		if (permission == CustomerInfoFieldPermission.REQUIRED) {
			error = validateForNonEmptyField(value);
		}
		return error;
	}

	public String validateMiddleName(String value, Constants.CustomerInfoFieldPermission permission) {
		String error = SUCCESS;
		if (permission == CustomerInfoFieldPermission.REQUIRED) {
			error = validateForNonEmptyField(value);
		}
		return error;
	}

	public String validateLastName(String value, Constants.CustomerInfoFieldPermission permission) {
		String error = SUCCESS;
		if (permission == CustomerInfoFieldPermission.REQUIRED) {
			error = validateForNonEmptyField(value);
		}
		return error;
	}

	public String validateNickName(String value, Constants.CustomerInfoFieldPermission permission) {
		String error = SUCCESS;
		if (permission == CustomerInfoFieldPermission.REQUIRED) {
			error = validateForNonEmptyField(value);
		}
		return error;
	}

	/**
	 * For a REQUIRED field the checks run in order: empty, minimum length, maximum length, suffix
	 * pattern, full pattern, and the first failure wins. With a minimum of 8, "1234567" (7
	 * characters) gets the minimum-length message. A field with any other permission is not
	 * checked.
	 */
	public String validateDefaultPhoneNumber(String value, Constants.CustomerInfoFieldPermission permission) {
		String error = SUCCESS;
		if (permission == CustomerInfoFieldPermission.REQUIRED) {
			if (value.trim().isEmpty()) {
				error = context.getString(R.string.text_this_field_is_required);
			} else {
				Integer phoneNo_length_min = ContentDataHolder.getIntegerSetting(SettingKey.phoneNo_length_min);
				Integer phoneNo_length_max = ContentDataHolder.getIntegerSetting(SettingKey.phoneNo_length_max);
				// Both patterns are compiled on each call and tested with find(), so an unanchored
				// pattern passes when it matches any part of the number. A null or blank pattern
				// skips its check, and a pattern that does not compile throws
				// PatternSyntaxException.
				String phoneNo_suffix_validPattern = ContentDataHolder.getSetting(SettingKey.phoneNo_suffix_validPattern);
				String phoneNo_validPattern = ContentDataHolder.getSetting(SettingKey.phoneNo_validPattern);

				if (phoneNo_length_min != null && value.length() < phoneNo_length_min) {
					error = String.format(context.getString(R.string.text_defaultPhoneNumber_policy_min_length), phoneNo_length_min);
				} else if (phoneNo_length_max != null && value.length() > phoneNo_length_max) {
					error = String.format(context.getString(R.string.text_defaultPhoneNumber_policy_max_length), phoneNo_length_max);
				} else if (phoneNo_suffix_validPattern != null && !phoneNo_suffix_validPattern.trim().isEmpty()
						&& !Pattern.compile(phoneNo_suffix_validPattern).matcher(value).find()) {
					error = context.getString(R.string.text_defaultPhoneNumber_invalid);
				} else if (phoneNo_validPattern != null && !phoneNo_validPattern.trim().isEmpty()
						&& !Pattern.compile(phoneNo_validPattern).matcher(value).find()) {
					error = context.getString(R.string.text_defaultPhoneNumber_invalid);
				}
			}
		}

		return error;
	}

	/**
	 * Unlike the name validators, this calls equals on the permission, so a null permission
	 * throws. The regex comes from configuration and is applied with find(), so it accepts the
	 * value when it matches anywhere, unless the pattern itself is anchored.
	 */
	public String validateEmailAddress(String value, Constants.CustomerInfoFieldPermission permission) {
		String error = SUCCESS;
		if (permission.equals(CustomerInfoFieldPermission.REQUIRED)) {

			if (value.trim().isEmpty()) {
				error = context.getString(R.string.text_this_field_is_required);
			} else {
				Pattern pattern = Pattern.compile(ConfigurationTools.getProperty(ConfigKey.regex_email));
				Matcher matcher = pattern.matcher(value);

				if (!matcher.find()) {
					error = context.getString(R.string.text_emailAddress_invalid);
				}
			}
		}
		return error;
	}

	/**
	 * Only presence is checked; no date format or range is enforced here.
	 */
	public String validateDateOfBirth(String value, Constants.CustomerInfoFieldPermission permission) {
		String error = SUCCESS;
		if (permission.equals(CustomerInfoFieldPermission.REQUIRED)) {
			error = validateForNonEmptyField(value);
		}
		return error;
	}

}
