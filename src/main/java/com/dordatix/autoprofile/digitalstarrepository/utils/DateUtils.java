/*
 * Static helpers that parse strings into Date values or epoch milliseconds and format Dates back
 * into strings. The formatters are created once at class load with the device's default locale.
 * The non-final dateFormat ("yyyy-MM-dd HH:mm:ss") backs getDateInMilliSeconds, getDateTime and
 * the one-argument getDateTimeFromString, so assigning another formatter to it changes all three.
 * Parse failures are caught rather than thrown.
 */
package com.dordatix.autoprofile.digitalstarrepository.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * date utility class
 */

public class DateUtils {

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat INAPPNOTIFICATION_BANNER_DATE_FORMAT = new
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat SUBSCRIPTION_DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    /**
     * On a parse failure this returns 0, the same value the epoch instant itself would give, so
     * callers cannot tell bad input from that instant.
     */
    public static long getDateInMilliSeconds(String str_date) {
        long millis = 0;
        try {
            Date date = dateFormat.parse(str_date);
            millis = date.getTime();
            System.out.println("Date in milli :: " + millis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Calendar.add carries into larger fields, so 22:00 plus 5 hours gives 03:00 on the next day,
     * and a negative count moves the time backwards.
     */
    public static Date addHours(Date date, int hours) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        cal.add(Calendar.HOUR_OF_DAY, hours);
        return cal.getTime();
    }

    /**
     * A null date gives an empty string instead of being passed to the formatter.
     */
    public static String getDateSubscription(Date date) {
        if (date != null) {
            return SUBSCRIPTION_DATE_FORMAT.format(date);
        }
        return "";
    }

    public static String getDateTime() {

        String currentDate;
        Date date = new Date();
        currentDate = dateFormat.format(date);

        return currentDate;
    }

    public static Date getDateTimeFromString(String dateTime) {
        Date date = null;
        try {
            date = dateFormat.parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
        return date;
    }

    /**
     * Works like the overload above but with the caller's pattern, for example
     * INAPPNOTIFICATION_BANNER_DATE_FORMAT for text with a 'T' separator, and returns null when
     * the text does not match.
     */
    public static Date getDateTimeFromString(String dateTime, SimpleDateFormat simpleDateFormat) {
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
        return date;
    }

    public static String getDayFromDateObject(Date date) {
        return DAY_FORMAT.format(date);
    }


}
