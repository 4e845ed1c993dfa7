package com.dordatix.autoprofile.autodetectprofilerepository.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The SimpleDateFormat instances here are shared and keep parse state, so each must be used from
 * one thread at a time.
 */
public class DateUtils {

	/**
	 * This field is not final, so reassigning it changes every method here that parses or formats
	 * with it.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	public static final SimpleDateFormat INAPPNOTIFICATION_BANNER_DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

    public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.getDefault());
	public static final SimpleDateFormat SUBSCRIPTION_DATE_FORMAT = new SimpleDateFormat(
			"dd/MM/yyyy", Locale.getDefault());

	/**
	 * Calendar carries over into the date, e.g. 23:00 plus 2 hours gives 01:00 the next day; the
	 * default time zone applies.
	 */
	public static Date addHours(Date date, int hours) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.HOUR_OF_DAY, hours); // a negative number subtracts hours
		return calendar.getTime();
	}

	/**
	 * This function converts the date in the string format that is passed as
	 * arguments to Date format
	 * 
	 * @param dateInString
	 *            : Date in the String format to be converted to Date Format
	 * @return Date after converting from the String Date format, or null if
	 *         it cannot be parsed
	 */
	public static Date getDateTimeFromString(String dateInString) {
		try {
			// Parsing is lenient by default, so out-of-range fields roll over rather than fail,
			// e.g. month 13 becomes January of the next year.
			return dateFormat.parse(dateInString);
		} catch (ParseException e) {
			// unparseable input yields null
		}
		return null;
	}

    public static Date getDateTimeFromString(String dateInString, SimpleDateFormat simpleDateFormat) {
        try {
            return simpleDateFormat.parse(dateInString);
        } catch (ParseException e) {
            // unparseable input yields null
        }
        return null;
    }
	/**
	 * @param dateObject
	 *            : Date that needs to be converted to a day in a specific
	 *            format.
	 * @return String format of the date object passed as the argument in the
	 *         format (yyyy-MM-dd)
	 */
	public static String getDayFromDateObject(Date dateObject) {
		return DAY_FORMAT.format(dateObject);
	}

	/**
	 * This function return the long value of the date passed as the arguments
	 * 
	 * @param date
	 *            : Date whose long value is to be fetched
	 * @return : Long Value of the date passed as the input to the function
	 */
	public static long getDateInMilliSeconds(String date) {
		// 0 is returned on parse failure, which cannot be told apart from the epoch itself.
		long milliseconds = 0;
		try {
			Date dateObj = dateFormat.parse(date);
			milliseconds = dateObj.getTime();
			System.out.println("Date in milli :: " + milliseconds);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return milliseconds;
	}

	/**
	 * This function is used for fetching the current date and time in the
	 * format (yyyy-MM-dd HH:mm:ss)
	 * 
	 * @return format date and time in the format : "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getDateTime() {
		Date dateObj = new Date();
		return dateFormat.format(dateObj);
	}

	/**
	 * Formats the date as dd/MM/yyyy, or returns an empty string for null.
	 */
	public static String getDateSubscription(Date date) {
		return (date != null) ? SUBSCRIPTION_DATE_FORMAT.format(date) : "";
	}

}
