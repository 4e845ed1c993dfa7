/*
 * Tag-scoped wrapper over android.util.Log that writes only when the static DEBUG switch is on and
 * both the tag and the message are non-null. Instances come from the constructor or from
 * getLogger, which tags with the class's simple name. getLogTag instead returns the full class
 * name, with a fixed fallback for null.
 */
package com.dordatix.autoprofile.digitalstarrepository.utils;

import android.util.Log;

/**
 * Class for logger which show enable or disable logger in debug and production version.
 */
public class Logger {


    public String tag;
    /**
     * This flag is shared by every instance and is false until set, so one assignment turns all
     * logging on or off.
     */
    public static boolean DEBUG;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static String getLogTag(Class myClass) {
        if (myClass != null)
            return myClass.getName();

        return "LoggerTAG";

    }

    /**
     * Unlike getLogTag, this does not check for null, so a null class throws NullPointerException.
     */
    public static Logger getLogger(Class myClass) {
        return new Logger(myClass.getSimpleName());
    }

    public void d(String message) {
        if (tag != null && message != null && DEBUG)
            Log.d(tag, message);

    }

    public void debug(String message) {
        if (tag != null && message != null && DEBUG)
            Log.d(tag, message);

    }

    public void e(String message) {
        if (tag != null && message != null && DEBUG)
            Log.e(tag, message);

    }

    public void i(String message) {
        if (tag != null && message != null && DEBUG)
            Log.i(tag, message);

    }

    public void v(String message) {
        if (tag != null && message != null && DEBUG)
            Log.v(tag, message);

    }

    public void w(String message) {
        if (tag != null && message != null && DEBUG)
            Log.w(tag, message);


    }

    public void e(String message, Exception exception) {

        if (tag != null && message != null && DEBUG)
            Log.e(tag, message, exception);

    }

    /**
     * The exception is turned into text with toString instead of being passed as a throwable, so
     * no stack trace is logged, and a null exception throws NullPointerException while DEBUG is
     * on.
     */
    public void w(String message, Exception exception) {
        if (tag != null && message != null && DEBUG)
            Log.w(tag, message + " " + exception.toString());
    }
}
