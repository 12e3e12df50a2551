/*
 * Computes calendars for advance ordering in one app-wide time zone, chosen by getTimeZone: the
 * delivery store's zone, else the zone cached in the user session, else the configured default or
 * device zone, which is then cached. getMinOrderDate and getMaxOrderDate bound the ordering
 * window. getDayDifference counts the days in it, and getDisplayedValues turns them into one label
 * per day through ConversionUtils. Several methods change the Calendar passed to them, so callers
 * should pass copies they no longer need.
 */
package sg.com.brabera.mcdonalds.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.util.ConfigurationTools.ConfigKey;
import sg.com.brabera.mcdonalds.util.Constants.SettingKey;
import sg.com.brabera.wos.rests.v2.data.business.StoreInfo;

public class DateTimeTools {
	/**
	 * Returns a new calendar set to the current instant, in the app locale and the zone from
	 * getTimeZone; only a null zone falls back to the device default.
	 */
	public static Calendar getCalendarInstance() {
		Locale locale = LocaleTools.getLocale();
		TimeZone timeZone = getTimeZone();
		return timeZone != null ? Calendar.getInstance(timeZone, locale)
				: Calendar.getInstance(locale);
	}
	
	/**
	 * Gets min date: the later of AdvanceOrderStartDatetime and now + AdvanceOrderStartBufferMinute.
	 */
	public static Calendar getMinOrderDate() {
		// Begins at "now" and is replaced by the server's advance order start datetime when that
		// setting exists.
		Calendar minimumOrderDate = DateTimeTools.getCalendarInstance();
		Date minimumOrderDateFromServer = ContentDataHolder
				.getDateSetting(SettingKey.advance_order_start_datetime);
		if (minimumOrderDateFromServer != null) {
			minimumOrderDate.setTime(minimumOrderDateFromServer);
		}
		Calendar nowPlusStartBufferMins = DateTimeTools.getCalendarInstance();
		nowPlusStartBufferMins.add(Calendar.MINUTE, ContentDataHolder
				.getIntegerSetting(SettingKey.advance_order_start_buffer_minute));
		
		// Ties go to the buffered time. For example, with a server start of 10:00, now 09:30 and a
		// 60-minute buffer, 10:30 is returned; a server start of 11:00 would be kept instead.
		if (!minimumOrderDate.after(nowPlusStartBufferMins)) {
			minimumOrderDate = nowPlusStartBufferMins;
		}
		
		return minimumOrderDate;
	}
	
	/**
	 * Gets max date (MinDate + AdvanceOrderingDay).
	 */
	public static Calendar getMaxOrderDate() {
		// getMinOrderDate builds a fresh calendar on each call, so adding days here changes
		// nothing else. A minimum of 10:30 on day D with 7 advance days gives D+7 at 10:30.
		Calendar maximumOrderDate = getMinOrderDate();
		maximumOrderDate.add(Calendar.DATE, ContentDataHolder
				.getIntegerSetting(SettingKey.advance_order_days));
		return maximumOrderDate;
	}
	
	/**
	 * Moves the given calendar forward to the next time gap (AdvanceOrderingTimeGap) and returns it.
	 */
	public static Calendar nextGap(Calendar calender) {
		int currentMinute = calender.get(Calendar.MINUTE);
		int gap = ContentDataHolder
				.getIntegerSetting(SettingKey.advance_order_gap);
		// Rounds the minute up to the next multiple of the gap. With a gap of 15, minute 7 becomes
		// 15 (adds 8), minute 30 stays (adds 0), and minute 50 becomes 60, which rolls into the
		// next hour. The argument itself is changed and returned.
		int nextGapMinute = gap * (int) Math.ceil(currentMinute / (gap + 0.0));
		calender.add(Calendar.MINUTE, (nextGapMinute - currentMinute));
		return calender;
	}
	
	/**
	 * Month is zero-based, as Calendar expects. The time of day stays at the current time.
	 */
	public static Calendar getCalendar(int year, int month, int dayOfMonth) {
		Calendar calendar = getCalendarInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, dayOfMonth);
		return calendar;
	}
	
	/**
	 * Takes a one-based month, so 1 means January.
	 */
	public static Calendar getCalendarWithMonthAdjustment(int year, int month,
			int dayOfMonth) {
		// Calendar months are zero-based,
		// so the month is reduced by one
		Calendar calendar = getCalendarInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, dayOfMonth);
		return calendar;
	}
	
	/**
	 * Parses a date string using the configured date format; falls back to 1 January 1900.
	 * 
	 * @param dateValue
	 * @return
	 */
	public static Calendar getCalendarFromString(String dateValue) {
		Calendar calendar = getCalendarInstance();
		String dateFormat = ContentDataHolder
				.getSetting(SettingKey.date_format);
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,
				LocaleTools.getLocale());
		try {
			calendar.setTime(sdf.parse(dateValue));
		} catch (ParseException e) {
			// On a parse failure the result is 1 January 1900 with the current time of day, not an
			// exception.
			calendar = getCalendarWithMonthAdjustment(1900, 1, 1);
		}
		return calendar;
	}
	
	public static int getDayFromCalendarAsInt(Calendar calendar) {
		int dayFromCalendar = calendar.get(Calendar.DATE);
		return dayFromCalendar;
	}
	
	public static int getMonthFromCalendarAsInt(Calendar calendar) {
		// Converts Calendar's zero-based month to one-based; MARCH (2) gives 3.
		int monthFromCalendar = calendar.get(Calendar.MONTH) + 1;
		return monthFromCalendar;
	}
	
	public static int getYearFromCalendarAsInt(Calendar calendar) {
		int yearFromCalendar = calendar.get(Calendar.YEAR);
		return yearFromCalendar;
	}
	
	/**
	 * Gets day difference between two calendar instances.
	 */
	public static int getDayDifference(Calendar minimumOrderDate,
			Calendar maximumOrderDate) {
		// Both arguments are changed: their times are cleared to midnight so that only whole dates
		// count.
		minimumOrderDate.set(Calendar.HOUR_OF_DAY, 0);
		minimumOrderDate.set(Calendar.MINUTE, 0);
		minimumOrderDate.set(Calendar.SECOND, 0);
		minimumOrderDate.set(Calendar.MILLISECOND, 0);
		
		maximumOrderDate.set(Calendar.HOUR_OF_DAY, 0);
		maximumOrderDate.set(Calendar.MINUTE, 0);
		maximumOrderDate.set(Calendar.SECOND, 0);
		maximumOrderDate.set(Calendar.MILLISECOND, 0);
		
		// Milliseconds are divided by 86,400,000 and truncated, then one is added so both ends
		// count. Jan 1 to Jan 8 gives 7 + 1 = 8 days.
		long days = (maximumOrderDate.getTime().getTime() - minimumOrderDate
				.getTime().getTime())
				/ (1000 * 60 * 60 * 24);
		return (int) days + 1;
	}
	
	/**
	 * Saturday (7) and Sunday (1) are weekend days.
	 * 
	 * @param dayOfWeek
	 * @return
	 */
	public static boolean isWeekend(Integer dayOfWeek) {
		// Unboxes dayOfWeek, so the value must follow Calendar's numbering.
		return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
	}
	
	/**
	 * Builds one display string per day, advancing the given calendar by one day each time.
	 */
	public static String[] getDisplayedValues(Context context,
			Calendar minimunOrderDate, int dayDifference) {
		// One label per day. The caller's calendar ends dayDifference days past where it began, so
		// 8 days gives 8 labels and a calendar 8 days later.
		String[] displayedValues = new String[dayDifference];
		int maximun = displayedValues.length;
		for (int i = 0; i < maximun; i++) {
			displayedValues[i] = ConversionUtils.getDateStringAccordingToCountry(
					context, minimunOrderDate);
			minimunOrderDate.add(Calendar.DAY_OF_MONTH, 1);
		}
		return displayedValues;
	}
	
	/**
	 * The store zone is built from its standard offset string on every call and is never cached.
	 * TimeZone.getTimeZone returns GMT for an ID it cannot read.
	 */
	public static TimeZone getTimeZone() {
		if (OrderDataHolder.instance().getDeliveryStore() != null) {
			StoreInfo store = OrderDataHolder.instance().getDeliveryStore();
			if (store.getStoreTimeZone() != null) {
				Log.d(DateTimeTools.class, "getTimeZone() returned store's timezone info: "
						+ store.getStoreTimeZone());
				return TimeZone.getTimeZone(
						store.getStoreTimeZone().getSTDOffset());
			}
		}
		if (UserSessionDataHolder.instance().getTimeZone() != null) {
			return UserSessionDataHolder.instance().getTimeZone();
		} else {
			TimeZone timeZone = null;
			String configTimeZone = ConfigurationTools
					.getProperty(ConfigKey.default_timezone);
			// An empty or missing configured zone falls back to the device zone.
			if (!StringTools.isNullOrEmpty(configTimeZone)) {
				timeZone = TimeZone.getTimeZone(configTimeZone);
			} else {
				timeZone = TimeZone.getDefault();
			}
			Log.d(DateTimeTools.class, "getTimeZone() returned default info: " + timeZone);
			// Cached in the session, so later calls return it directly without reading the
			// configuration again.
			UserSessionDataHolder.instance().setTimeZone(timeZone);
			return UserSessionDataHolder.instance().getTimeZone();
		}
	}
}
