package sg.com.brabera.mcdonalds.util;

import android.content.Context;
import android.text.Html;
import android.text.format.DateUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.util.Constants.Market;
import sg.com.brabera.mcdonalds.util.Constants.NotificationOptionKey;
import sg.com.brabera.mcdonalds.util.Constants.NotificationOptionString;
import sg.com.brabera.mcdonalds.util.Constants.SettingKey;

/**
 * This static class assists in conversion of one object to another. For example, moving a string to another
 * format or moving a single number to a different denomination.
 */
public class ConversionUtils {
    
    /**
     * Gets text with html tags removed. Or simply put, extract the text clean from a html string.
     */
    public static String getTextFromHtlm(String htmlString) {
        return htmlString != null ? Html.fromHtml(htmlString).toString() : null;
    }
    
    /**
     * This function returns an ISO8601 string representation of a date.
     * 
     * @param input the input date
     * @return the ISO8601 string representation in GMT time zone
     */
    public static String getDateAsISO8601String(Date input) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(input);
    }
    
    public static String getDateAsISO8631String(Date input) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(input);
    }
    
    /**
     * This function returns an ISO8601 string representation of a date with fractional seconds.
     * 
     * @param input the input date
     * @return the ISO8601 string representation with fractional seconds in GMT time zone
     */
    public static String getDateAsISO8601StringFractionalSeconds(Date input) {
        SimpleDateFormat formatter =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(input);
    }
    
    /**
     * This function returns an RFC2616 string representation of a date.
     * 
     * @param input the input date
     * @return the RFC2616 string representation in GMT time zone
     */
    public static String getDateAsRFC2616String(Date input) {
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(input);
    }
    
    /**
     * This function returns the date given a ISO8601 string representation of that date.
     * 
     * @param input the input string (can be with or without fractional seconds)
     * @return the string representation as a date object in GMT time zone
     * @throws ParseException if the string does not follow the format
     */
    public static Date getDateFromISO8601String(String input) throws ParseException {
        Date date;
        try {
            // Try to parse it as normal ISO 8601 format (YYYY-mm-DD'T'HH:MM:SSZ)
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
            // I want the date to always be in GMT
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            date = formatter.parse(input);
        } catch (ParseException pe) {
            // let's try again with fractional seconds
            SimpleDateFormat formatter =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            // I want the date to always be in GMT
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            date = formatter.parse(input);
        }
        return date;
    }
    
    /**
     * Get the date string (yyyy/MM/dd by default or according to property in setting) from a Date object.
     */
    public static String getDateStringFromDate(Date date) {
        String dateFormat = ContentDataHolder.getSetting(SettingKey.date_format, "yyyy/MM/dd");
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, LocaleTools.getLocale());
        sdf.setTimeZone(DateTimeTools.getTimeZone());
        return sdf.format(date);
    }
    
    /**
     * Get the time string (HH:mm by default or according to property in setting) from a Date object.
     */
    public static String getTimeStringFromDate(Date date) {
        String timeFormat = ContentDataHolder.getSetting(SettingKey.time_format, "HH:mm");
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, LocaleTools.getLocale());
        sdf.setTimeZone(DateTimeTools.getTimeZone());
        return sdf.format(date);
    }
    
    /**
     * Shifts the calendar by the difference between its raw offset and the device's raw offset,
     * then formats it as an abbreviated weekday and date with year in the app's locale.
     */
    public static String getDateStringAccordingToCountry(Context context, Calendar input) {
        Calendar gregorianCalendar = Calendar.getInstance(input.getTimeZone(), LocaleTools.getLocale());
        gregorianCalendar.setTimeInMillis(input.getTimeInMillis());
        int differenceRawOffset = 0;
        
        if ((input.getTimeZone().getRawOffset() - TimeZone.getDefault().getRawOffset()) != 0) {
            differenceRawOffset = input.getTimeZone().getRawOffset() - TimeZone.getDefault().getRawOffset();
            gregorianCalendar.add(Calendar.MILLISECOND, differenceRawOffset);
        }
        return DateUtils.formatDateTime(context, gregorianCalendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
        
    }
    
    /**
     * Get the expected delivery time.
     */
    public static String getExpectedDeliveryTime(Integer eta) {
        String expectedDeliveryTime;
        //If the range value is greater than 0: display range eg 8 - 15 minutes
        if (ContentDataHolder.getBooleanSetting(SettingKey.edt_display)
                && ContentDataHolder.getIntegerSetting(SettingKey.edt_range_value) > 0) {
            Integer rangeValue = ContentDataHolder.getIntegerSetting(SettingKey.edt_range_value);
            Integer eta1 = eta;
            if (Constants.getEnum(Market.class, ContentDataHolder.getIntegerSetting(SettingKey.market_id)) == Market.JAPAN) {
                eta1 = eta - rangeValue;
            }
            Integer eta2 = eta + rangeValue;
            expectedDeliveryTime = StringTools.getString(R.string.current_delivery_time_range, eta1, eta2);
        } else { //Otherwise it is the default display of the value of CurrentDeliveryTime eg 10 mins
            expectedDeliveryTime = StringTools.getString(R.string.text_current_delivery_time, eta);
        }
        return expectedDeliveryTime;
    }
    
    /**
     * @param input date object to be converted
     * @return String representation of the estimated delivery date time
     */
    public static String getEstimatedDeliveryDateTimeStringFromDate2Lines(Date input) {
        Market market =
                Constants.getEnum(Market.class, ContentDataHolder.getIntegerSetting(SettingKey.market_id));
        Calendar rawDeliveryTime1 = DateTimeTools.getCalendarInstance();
        rawDeliveryTime1.setTime(input);
        // Round up to the next multiple of 5 minutes
        int remainder = rawDeliveryTime1.get(Calendar.MINUTE) % 5;
        if (remainder > 0) {
            rawDeliveryTime1.add(Calendar.MINUTE, 5 - remainder);
        }
        String dateString = getDateStringFromDate(rawDeliveryTime1.getTime());
        String timeString = getTimeStringFromDate(rawDeliveryTime1.getTime());
        //If the range value is greater than 0: display a time range
        if (ContentDataHolder.getBooleanSetting(SettingKey.edt_display)
                && ContentDataHolder.getIntegerSetting(SettingKey.edt_range_value) > 0) {
            if (market == Market.JAPAN) {
                rawDeliveryTime1.add(Calendar.MINUTE, -1 * ContentDataHolder.getIntegerSetting(SettingKey.edt_range_value));
                timeString = getTimeStringFromDate(rawDeliveryTime1.getTime());
                dateString = getDateStringFromDate(rawDeliveryTime1.getTime());
                rawDeliveryTime1.add(Calendar.MINUTE, 2 * ContentDataHolder.getIntegerSetting(SettingKey.edt_range_value));
            } else {
                rawDeliveryTime1.add(Calendar.MINUTE, ContentDataHolder.getIntegerSetting(SettingKey.edt_range_value));
            }
            String dateString2 = getDateStringFromDate(rawDeliveryTime1.getTime());
            String timeString2 = getTimeStringFromDate(rawDeliveryTime1.getTime());
            if (dateString.equals(dateString2)) {
                return dateString + "\n" + timeString + " - " + timeString2;
            } else {
                return dateString + " " + timeString + " -\n" + dateString2 + " " + timeString2;
            }
            
        } else {
            return dateString + "\n" + timeString;
        }
    }
    
    /**
     * @param input date object to be converted
     * @return String representation of the estimated delivery date time
     */
    public static String getEstimatedDeliveryDateTimeStringFromDate1Line(Date input) {
        Market market =
                Constants.getEnum(Market.class, ContentDataHolder.getIntegerSetting(SettingKey.market_id));
        Calendar rawDeliveryTime1 = DateTimeTools.getCalendarInstance();
        rawDeliveryTime1.setTime(input);
        // Round up to the next multiple of 5 minutes
        int remainder = rawDeliveryTime1.get(Calendar.MINUTE) % 5;
        if (remainder > 0) {
            rawDeliveryTime1.add(Calendar.MINUTE, 5 - remainder);
        }
        String dateString = getDateStringFromDate(rawDeliveryTime1.getTime());
        String timeString = getTimeStringFromDate(rawDeliveryTime1.getTime());
        //If the range value is greater than 0: display a time range
        if (ContentDataHolder.getBooleanSetting(SettingKey.edt_display)
                && ContentDataHolder.getIntegerSetting(SettingKey.edt_range_value) > 0) {
            if (market == Market.JAPAN) {
                rawDeliveryTime1.add(Calendar.MINUTE, -1 * ContentDataHolder.getIntegerSetting(SettingKey.edt_range_value));
                timeString = getTimeStringFromDate(rawDeliveryTime1.getTime());
                dateString = getDateStringFromDate(rawDeliveryTime1.getTime());
                rawDeliveryTime1.add(Calendar.MINUTE, 2 * ContentDataHolder.getIntegerSetting(SettingKey.edt_range_value));
            } else {
                rawDeliveryTime1.add(Calendar.MINUTE, ContentDataHolder.getIntegerSetting(SettingKey.edt_range_value));
            }
            String dateString2 = getDateStringFromDate(rawDeliveryTime1.getTime());
            String timeString2 = getTimeStringFromDate(rawDeliveryTime1.getTime());
            if (dateString.equals(dateString2)) {
                return dateString + " " + timeString + " - " + timeString2;
            } else {
                return dateString + " " + timeString + " - " + dateString2 + " " + timeString2;
            }
            
        } else {
            return dateString + " " + timeString;
        }
    }
    
    /**
     * This function returns the price as a properly-formatted string.
     * 
     * @param input the input price
     * @return the price as properly-formatted string
     */
    public static String getPriceAsString(BigDecimal input) {
        return input != null ? new DecimalFormat(ContentDataHolder.getSetting(SettingKey.price_format)).format(input)
                : null;
    }
    
    /**
     * This function returns the price as a properly-formatted string.
     * 
     * @param input the input price
     * @return the price as properly-formatted string
     */
    public static String getPriceAsString(double input) {
        return new DecimalFormat(ContentDataHolder.getSetting(SettingKey.price_format)).format(input);
    }
    
    /*
     * Applies the Caesar cipher with a shift of 13 (ROT13) to ASCII letters;
     * other characters are kept as they are.
     */
    public static String convertROT_13(final String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 'a' && c <= 'm') {
                c += 13;
            } else if (c >= 'n' && c <= 'z') {
                c -= 13;
            } else if (c >= 'A' && c <= 'M') {
                c += 13;
            } else if (c >= 'A' && c <= 'Z') {
                c -= 13;
            }
            builder.append(c);
        }
        return builder.toString();
    }
    
    public static Integer getNotificationValueFromLabel(String notificationCode) {
        Integer notificationValue = null;
        if (notificationCode.equalsIgnoreCase(NotificationOptionString.EMAIL.getString())) {
            notificationValue = NotificationOptionKey.EMAIL.getCode();
        } else if (notificationCode.equalsIgnoreCase(NotificationOptionString.SMS.getString())) {
            notificationValue = NotificationOptionKey.SMS.getCode();
        }
        return notificationValue;
    }
    
}
