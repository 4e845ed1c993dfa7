/*
 * Wraps android.util.Log behind a per-instance tag, dropping any call whose tag or message is null
 * so Log never receives either.
 */
package com.dordatix.autoprofile.autoprofiledetection.utils;

import android.util.Log;

public class Logger {
    public String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    /**
     * Gives the fully qualified class name, while getLogger uses the simple name, so the two
     * produce different tags for the same class.
     */
    public static String getLogTag(Class theClass) {
        return theClass != null ? theClass.getName() : "LoggerTAG";
    }

    public static Logger getLogger(Class theClass) {
        return new Logger(theClass.getSimpleName());
    }

    public void d(String msg) {
        if (tag != null && msg != null) {
            Log.d(tag, msg);
        }
    }

    public void debug(String msg) {
        if (tag != null && msg != null) {
            Log.d(tag, msg);
        }
    }

    public void e(String msg) {
        if (tag != null && msg != null) {
            Log.e(tag, msg);
        }
    }

    public void i(String msg) {
        if (tag != null && msg != null) {
            Log.i(tag, msg);
        }

    }

    public void v(String msg) {
        if (tag != null && msg != null) {
            Log.v(tag, msg);
        }
    }

    public void w(String msg) {
        if (tag != null && msg != null) {
            Log.w(tag, msg);
        }
    }

    public void e(String msg, Exception exception) {
        if (tag != null && msg != null) {
            Log.e(tag, msg, exception);
        }
    }

    /**
     * Unlike e with an exception, this appends only the exception's toString to the message, so no
     * stack trace is logged.
     */
    public void w(String msg, Exception exception) {
        if (tag != null && msg != null) {
            Log.w(tag, msg + " " + exception.toString());
        }
    }
}
