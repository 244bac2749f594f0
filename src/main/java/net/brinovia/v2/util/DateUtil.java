/*
 * Converts between epoch milliseconds, Date objects and several fixed string layouts for days,
 * times and log stamps, and pads or expands day, month and year numbers. The day, time and US-date
 * helpers use shared class-level SimpleDateFormat instances directly. The log and short date-time
 * helpers clone a shared pattern and set its zone first. A process-wide selected timezone string
 * starts as the system-default marker and, through getActiveTimeZone, decides the zone for those
 * cloned formatters and for getCurrentDateTime. getDayMonthYear splits loose month-first strings
 * into numbers, and compareTo orders dates by those numbers.
 */
package net.brinovia.v2.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DateUtil {
	private static final Logger log = LogManager.getLogger(DateUtil.class);
	/**
	 * SimpleDateFormat takes the JVM default zone when it is built, and helpers using these shared
	 * instances never change it, so their output follows that zone and not the selected one.
	 */
	private static final DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final DateFormat dayFormat2 = new SimpleDateFormat("yyyy/MM/dd");
	private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Twelve-hour clock with an AM/PM marker, used only by getTimeOfDay.
	 */
	private static final DateFormat hourMinuteFormat = new SimpleDateFormat("hh:mm a");
	private static final DateFormat dateTimeShortFormat = new SimpleDateFormat("yyyy-MM-dd EEE HH:mm:ss.SSS z");
	private static final DateFormat logDateTimeShortFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
	private static final DateFormat logDateTimeMsShortFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");
	private static final DateFormat billTrustDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final DateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
	public static final DateFormat month2YearFormat = new SimpleDateFormat("MMyy");
	public static final DateFormat monthSlash4YearFormat = new SimpleDateFormat("MM/yyyy");
	public static final SimpleDateFormat usDateFormat = new SimpleDateFormat("MM/dd/yyyy");

	// Read timezone from servers timezone
	public static final String DEFAULT_SELECTED_TIMEZONE = TimeZone.getDefault().getID();
	
	/**
	 * Marker compared in getIsTimeZoneSelected; while selectedTimezone equals it,
	 * getActiveTimeZone falls back to TimeZone.getDefault().
	 */
	public static final String SYSTEM_DEFAULT_TIMEZONE = "system default";
	
	// Selected timezone. Initialized to the system default marker
	private static String selectedTimezone = DateUtil.SYSTEM_DEFAULT_TIMEZONE;

	// Filter timezones to only those matching the entries listed below
	private static List<String> allowedZoneList = Arrays.asList("America/", "Canada/", "Mexico/", "Pacific/Honolulu");

	public static String getDD(int day) {
		// Pads a single digit with a leading zero, e.g. 7 gives "07" and 12 gives "12".
		return day < 10 ? "0" + day : String.valueOf(day);
	}

	public static String getMM(int month) {
		return month < 10 ? "0" + month : String.valueOf(month);
	}

	/**
	 * Reduces a year to two characters, e.g. 5 gives "05", 42 gives "42" and 2024 drops its first
	 * two characters to give "24".
	 */
	public static String getYY(int year) {
		if (year < 10) {
			return "0" + year;
		} else if (year < 100) {
			return String.valueOf(year);
		} else {
			return String.valueOf(year).substring(2);
		}
	}
	
	/**
	 * Expands short years into the 2000s, e.g. 5 gives "2005" and 42 gives "2042"; values of 100
	 * and up are returned unchanged.
	 */
	public static String getYYYY(int year) {
		if (year < 10) {
			return "200" + year;
		} else if (year < 100) {
			return "20" + year;
		} else {
			return String.valueOf(year);
		}
	}

	// assumes a date of mm/yy
	public static String convertToLastDayOfMonth(String dateStr) {
        // The first part is the month and the last part is the year, so any middle part is
        // ignored, e.g. "3/25" gives month 3, year "2025", last day 31 and "03/31/2025".
        String[] parts = dateStr.split("/");
        int monthInt = Integer.parseInt(parts[0]);

        String yearStr = parts[parts.length - 1];
        // if the year has fewer than 4 characters, assume it a 2 digit year and
        // put a 20 in front of it
        if (yearStr.length() < 4) {
            yearStr = "20" + yearStr;
        }

        int yearInt = Integer.parseInt(yearStr);
        // Integer.parseInt throws NumberFormatException on non-numeric parts, and YearMonth.of
        // throws DateTimeException for a month outside 1 to 12.
        YearMonth yearMonth = YearMonth.of(yearInt, monthInt);
        // Leap years are handled by YearMonth, so "2/24" yields day 29.
        int lastDayOfMonth = yearMonth.atEndOfMonth().getDayOfMonth();

        String lastDayStr = lastDayOfMonth < 10 ? "0" + lastDayOfMonth : ("" + lastDayOfMonth);
        String monthStr = monthInt < 10 ? "0" + monthInt : "" + monthInt;
        return monthStr + "/" + lastDayStr + "/" + yearStr;
    }

	public static String getEclipseDate(int year, int month, int day) {
		// Pads month and day and expands the year, e.g. (24, 3, 9) gives "03/09/2024".
		return getMM(month) + "/" + getDD(day) + "/" + getYYYY(year);
	}

	public static String getSPRestDate(int year, int month, int day) {
		return getMM(month) + "-" + getDD(day) + "-" + getYYYY(year);
	}

	public static int getLastDayOfMonthInt(int month, int year) {
		// Month is 1-based here; LocalDate.of throws for a month outside 1 to 12.
		LocalDate theDate = LocalDate.of(year, month, 1);
		return theDate.with(TemporalAdjusters.lastDayOfMonth()).getDayOfMonth();
	}

	public static String getLastDayOfMonth(int month, int year) {
		return String.valueOf(getLastDayOfMonthInt(month, year));
	}
	
	/**
	 * Returns {day, month, year} in that index order from month-first input, with -1 left for any
	 * part not found. For "3/9/24": "3/" gives month 3, "9/" gives day 9, and "24" becomes 2024.
	 * For "11/2023" the second find fails, so day stays -1 and the year is 2023.
	 */
	public static int[] getDayMonthYear(String delimitedDate) {
		int[] dayMonthYear = new int[] { -1, -1, -1 };
		// Anchored at the start: one or more digits followed by exactly one non-digit delimiter.
		Pattern pattern = Pattern.compile("^[\\d]+[\\D]");
		Matcher matcher = pattern.matcher((delimitedDate));
		// Get Month
		if (matcher.find()) {
			// end() - 1 drops the delimiter from the number.
			String month = delimitedDate.substring(0, matcher.end() - 1);
			dayMonthYear[1] = Integer.parseInt(month.trim());
			delimitedDate = delimitedDate.substring(matcher.end());
			// A fresh matcher is needed because the string was replaced by its remainder.
			matcher = pattern.matcher(delimitedDate);
		}
		// Get Day
		String day = null;
		if (matcher.find()) {
			day = delimitedDate.substring(0, matcher.end() - 1);
			dayMonthYear[0] = Integer.parseInt(day.trim());
			day = delimitedDate.substring(matcher.end());
		} else {
			// With no second delimiter the whole remainder is the year.
			day = delimitedDate;
		}
		dayMonthYear[2] = Integer.parseInt(day.trim());
		// check for 2 digit year and push up to 19xx or 20xx
		int year = dayMonthYear[2];
		if (year != -1 && year < 100) {
			// Two-digit years above 70 go to 19xx and the rest to 20xx, e.g. 71 gives 1971 and 70
			// gives 2070.
			year += year > 70 ? 1900 : 2000;
			dayMonthYear[2] = year;
		}
		return dayMonthYear;
	}

	public static int compareTo(String dOne, String dTwo) {
		// A non-empty date sorts after an empty one, and two empty dates are equal.
		if (StringUtil.isEmpty(dOne) || StringUtil.isEmpty(dTwo)) {
			if (!StringUtil.isEmpty(dOne))
				return 1;
			if (!StringUtil.isEmpty(dTwo))
				return -1;
			return 0;
		}
		int[] dayMonthYear1 = getDayMonthYear(dOne);
		int[] dayMonthYear2 = getDayMonthYear(dTwo);

		// xx/xx/xxxx
		int y1 = dayMonthYear1[2];
		int y2 = dayMonthYear2[2];
		int m1 = dayMonthYear1[1];
		int m2 = dayMonthYear2[1];
		int d1 = dayMonthYear1[0];
		int d2 = dayMonthYear2[0];

		if (y1 < y2) {
			return -1;
		} else if (y1 > y2) {
			return 1;
		} else if (m1 < m2) {
			return -1;
		} else if (m1 > m2) {
			return 1;
		} else if (d1 == -1 || d2 == -1) {
			return 0;
		} else if (d1 < d2) {
			return -1;
		} else if (d1 > d2) {
			return 1;
		} else {
			return 0;
		}
	}

	public static int compareToNow(String date) {
		// Today is formatted as MM/dd/yyyy in the zone usDateFormat holds, so a negative result
		// means the date is before that day.
		return compareTo(date, getUnitedStatesDate(System.currentTimeMillis()));
	}

	private static final String[] DAYS_OF_WEEK = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
			"Saturday" };

	public static String getDayOfWeek(int day) {
		// Day numbers are 1-based with 1 as Sunday, matching Calendar.DAY_OF_WEEK; values above 7
		// give "N/A".
		return DAYS_OF_WEEK.length >= day ? DAYS_OF_WEEK[day - 1] : "N/A";
	}

	/**
	 * @param epochTimeMs time in ms
	 * @return YYYY-MM-DD
	 */
	public static String getDay(long epochTimeMs) {
		return dayFormat.format(new Date(epochTimeMs));
	}

	/**
	 * @param epochTimeMs time in ms
	 * @return YYYY/MM/DD
	 */
	public static String getDayWithSlashes(long epochTimeMs) {
		return dayFormat2.format(new Date(epochTimeMs));
	}

	/**
	 * @param epochTimeMs time in ms
	 * @return HH:mm:ss
	 */
	public static String getTime(long epochTimeMs) {
		return timeFormat.format(new Date(epochTimeMs));
	}

	/**
	 * @param dateString date in MM/dd/yyyy format
	 * @return parsed date, or null if empty or invalid
	 */
	public static Date getUnitedStatesDate(String dateString) {
		Date date = null;
		if (!StringUtil.isEmpty(dateString)) {
			try {
				// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead
				// of raising ParseException.
				date = usDateFormat.parse(dateString);
			} catch (ParseException pe) {
				LogUtil.warning(DateUtil.class, log, "", dateString + " is not a valid MM/dd/yyyy date");
			}
		}
		return date;
	}

	private static String convertDateFormat(String dateString, DateFormat inputFormat, DateFormat outputFormat)
			throws ParseException {
		// if it is empty, return an empty string
		if (StringUtil.isEmpty(dateString)) {
			// Empty input maps to an empty string; parse errors go to the callers, which log them
			// and also return "".
			return "";
		}

		Date date = inputFormat.parse(dateString);
		return outputFormat.format(date);
	}

	public static String USStringToDayString(String dateString) {
		try {
			// E.g. "03/09/2024" becomes "2024-03-09".
			return convertDateFormat(dateString, usDateFormat, dayFormat);
		} catch (ParseException pe) {
			LogUtil.warning(DateUtil.class, log, "", dateString + " is not a valid MM/dd/yyyy date");
		}

		return "";
	}

	public static String DayStringToUSString(String dateString) {
		try {
			return convertDateFormat(dateString, dayFormat, usDateFormat);
		} catch (ParseException pe) {
			LogUtil.warning(DateUtil.class, log, "", dateString + " is not a valid yyyy-MM-dd date");
		}

		return "";
	}

	public static String getUnitedStatesDate(long epochTimeMs) {
		return usDateFormat.format(new Date(epochTimeMs));
	}

	public static String getGMTFormat(long epochTimeMs) {
		// The XXX pattern prints the offset as, for example, "-05:00", or "Z" at zero offset.
		return gmtFormat.format(new Date(epochTimeMs));
	}

	/**
	 * @param minuteOfDay minute in the day in which time will be calculated for (0
	 *                    - 1440)
	 * @return hour:minutes AM/PM based on TimeZone.getDefault()
	 */
	public static String getTimeOfDay(int minuteOfDay) {
		// Folds any input into one day: 1500 becomes 60 and gives "01:00 AM", and -90 becomes 90
		// and gives "01:30 AM".
		minuteOfDay = Math.abs(minuteOfDay) % (60 * 24);
		// Only hour, minute and second are set, so the calendar keeps today's date; the printed
		// pattern shows no date or milliseconds.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getDefault());
		calendar.set(Calendar.HOUR_OF_DAY, minuteOfDay / 60);
		calendar.set(Calendar.MINUTE, minuteOfDay % 60);
		calendar.set(Calendar.SECOND, 0);
		return hourMinuteFormat.format(calendar.getTimeInMillis());
	}

	/**
	 * @param epochTimeMs time in ms
	 * @return YYYY-MM-DD HH:mm:ss
	 */
	public static String getPrettyDateTime(long epochTimeMs) {
		// Both halves come from the shared formatters, so the result is in the zone they were
		// built with.
		return getDay(epochTimeMs) + " " + getTime(epochTimeMs);
	}

	/**
	 * @return current system time in ms
	 */
	public static String getCurrentTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * @return system time in ms
	 */
	public static long getCurrentMs() {
		return System.currentTimeMillis();
	}

	/**
	 * @param startTime time in ms
	 * @return time difference between now and startTime in ms
	 */
	public static long getTimeSince(long startTime) {
		// Negative when startTime lies in the future.
		return (getCurrentMs() - startTime);
	}

	/**
	 * @param startTime time in ms
	 * @return time difference between now and startTime in ms
	 */
	public static String getTimeSinceString(long startTime) {
		return Long.toString(getTimeSince(startTime));
	}

	public static String getDateTime(long time) {
		Date date = new Date(time);

		// A new FULL-style formatter is built per call, using the default locale and zone.
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);

		return dateFormat.format(date);
	}

	public static String getCurrentDate() {
		Calendar orderDate = new GregorianCalendar();
		int year = orderDate.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1; e.g. March 9 of 2024 gives "03/09/2024".
		int month = orderDate.get(Calendar.MONTH) + 1;
		int day = orderDate.get(Calendar.DAY_OF_MONTH);
		String dateString = (month < 10 ? "0" : "");
		dateString += StringUtil.toString(month);
		dateString += "/";
		dateString += (day < 10 ? "0" : "");
		dateString += StringUtil.toString(day);
		dateString += "/";
		dateString += StringUtil.toString(year);
		return dateString;
	}

	public static String getCurrentDateTime() {
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
		// Unlike getDateTime, this formatter uses the active zone.
		dateFormat.setTimeZone(getActiveTimeZone());
		return dateFormat.format(new Date());
	}

	public static String getZonedCurrentTime() {
		return getCurrentLogDateTimeShort();
	}
	
	public static String getCurrentLogDateTimeShort() {
		return getLogDateTimeShort(System.currentTimeMillis());
	}
	
	public static String getLogDateTimeShort(long time) {
		// Cloning lets the zone be set on a private copy, leaving the shared pattern's zone
		// unchanged for other callers.
		DateFormat dateFormat = (DateFormat) logDateTimeShortFormat.clone();
		dateFormat.setTimeZone(getActiveTimeZone());
		return dateFormat.format(new Date(time));
	}

	public static String getCurrentLogDateTimeMsShort() {
		return getLogDateTimeMsShort(System.currentTimeMillis());
	}

	public static String getLogDateTimeMsShort(long time) {
		DateFormat dateFormat = (DateFormat) logDateTimeMsShortFormat.clone();
		dateFormat.setTimeZone(getActiveTimeZone());
		return dateFormat.format(new Date(time));
	}

	public static String getDateTimeShort(long time) {
		Date date = new Date(time);
		DateFormat dateFormat = (DateFormat) dateTimeShortFormat.clone();
		dateFormat.setTimeZone(getActiveTimeZone());
		return dateFormat.format(date);
	}
	
	public static String getCurrentDateTimeShort() {
		return getCurrentLogDateTimeShort();
	}

	public static String getCurrentDateTimeMsShort() {
		return getCurrentLogDateTimeMsShort();
	}
	
	public static String getCurrentDateTimeFile() {
		// A fresh formatter in the default zone, with no zone suffix.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		return sdf.format(new Date());
	}

	public static String getBillTrustTimeStamp() {
		return billTrustDateFormat.format(new Date());
	}
	
	public static void setSelectedTimeZone(String timeZone) {
		// The value is not checked; because the field is static, it changes zone-aware output for
		// every later caller in the process. Passing SYSTEM_DEFAULT_TIMEZONE reverts to the
		// default zone.
		selectedTimezone = timeZone;
	}

	public static String getSelectedTimeZone() {
		return selectedTimezone;
	}
	
	public static String getDefaultTimeZone() {
		return DEFAULT_SELECTED_TIMEZONE;
	}

	public static TimeZone getActiveTimeZone() {
		if (getIsTimeZoneSelected()) {
			// TimeZone.getTimeZone returns GMT for an ID it does not recognise.
			return TimeZone.getTimeZone(getSelectedTimeZone());
		} else {
			return TimeZone.getDefault();
		}
	}

	public static Boolean getIsTimeZoneSelected() {
		return !StringUtil.nullEquals(getSelectedTimeZone(), SYSTEM_DEFAULT_TIMEZONE, false);
	}

	/**
	 * @return list of timezones contains allowed filters
	 */
	public static List<String> getFilteredTimeZones() {
		List<String> filteredZoneList = new ArrayList<String>();
		// Entries match as substrings anywhere in the ID, and results keep the order of
		// getAvailableIDs.
		for (String id : TimeZone.getAvailableIDs()) {
			for (String listEntry : allowedZoneList) {
				if (id.contains(listEntry)) {
					filteredZoneList.add(id);
				}
			}
		}
		return filteredZoneList;
	}

	/**
	 * @param tz to convert the display string for
	 * @return GMT time offset display
	 */
	public static String getTimeZoneDisplayString(TimeZone tz) {
		// The raw offset leaves out daylight saving, e.g. -5h gives "(GMT-5:00) America/New_York",
		// +5:30 gives hours 5 and minutes 330 - 300 = 30, and zero takes the else branch to give
		// "(GMT0:00)".
		long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
		long minutes = TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) - TimeUnit.HOURS.toMinutes(hours);
		// Negative half-hour offsets give negative minutes, e.g. -3:30 gives hours -3 and minutes
		// -210 + 180 = -30, printed as 30.
		minutes = Math.abs(minutes);

		String result = "";
		if (hours > 0) {
			result = String.format("(GMT+%d:%02d) %s", hours, minutes, tz.getID());
		} else {
			// A negative hour value prints its own minus sign through %d.
			result = String.format("(GMT%d:%02d) %s", hours, minutes, tz.getID());
		}

		return result;
	}

	public static void pause(long millis) {
		try {
			// Blocks the calling thread for the given number of milliseconds.
			Thread.sleep(millis);
		} catch (Exception e) {
		}
	}

}
