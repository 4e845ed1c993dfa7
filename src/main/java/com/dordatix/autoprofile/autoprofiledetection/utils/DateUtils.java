/*
 * Formats and parses dates with shared SimpleDateFormat instances in the device's default locale,
 * and shifts a Date by whole hours. Text that fails to parse gives null or 0 instead of an
 * exception. Methods without a format argument use dateFormat, except getDayFromDateObject and
 * getDateSubscription, which use their own fixed formats.
 */
package com.dordatix.autoprofile.autoprofiledetection.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Not final, so any caller can replace it, and every method here that reads dateFormat then
     * parses and formats with the replacement.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Date format for Inapp notification banner
     */
    public static final SimpleDateFormat INAPPNOTIFICATION_BANNER_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    /**
     * Day date format.
     */
    public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Date format for subscription purchase.
     */
    public static final SimpleDateFormat SUBSCRIPTION_DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    /**
     * Negative hours move backwards, and the calendar carries across day, month and year ends, so
     * 23:00 plus 2 hours gives 01:00 the next day.
     */
    public static Date addHours(Date date, int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date); // .add() is using today's date, so set it.
        calendar.add(Calendar.HOUR_OF_DAY, hours);

        return calendar.getTime();
    }

    /**
     * Returns epoch milliseconds for a yyyy-MM-dd HH:mm:ss string read in the default time zone,
     * or 0 when parsing fails, which cannot be told apart from the epoch itself.
     */
    public static long getDateInMilliSeconds(String givenDateString) {
        long timeInMilliseconds = 0;
        try {
            Date mDate = dateFormat.parse(givenDateString);
            timeInMilliseconds = mDate.getTime();

            System.out.println("Date in milli :: " + timeInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMilliseconds;
    }

    public static String getDateSubscription(Date date) {
        String dateToStr = "";
        if (date != null) {
            dateToStr = SUBSCRIPTION_DATE_FORMAT.format(date);
        }

        return dateToStr;
    }

    public static String getDateTime() {
        return dateFormat.format(new Date());
    }

    public static Date getDateTimeFromString(String stringDate) {
        try {
            return dateFormat.parse(stringDate);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getDayFromDateObject(Date date) {
        return DAY_FORMAT.format(date);
    }

    public static Date getDateTimeFromString(String stringDate, SimpleDateFormat simpleDateFormat) {
        try {
            return simpleDateFormat.parse(stringDate);
        } catch (ParseException e) {
            return null;
        }
    }
}
