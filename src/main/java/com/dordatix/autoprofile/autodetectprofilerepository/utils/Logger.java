/*
 * Wraps android.util.Log with a fixed tag and drops any call whose tag or message is null instead
 * of passing it on. getLogger tags by simple class name, while getLogTag gives the fully qualified
 * name, or "LoggerTAG" for a null class.
 */
package com.dordatix.autoprofile.autodetectprofilerepository.utils;

import android.util.Log;

public class Logger {
    public String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static String getLogTag(Class name) {
        if (name != null) {
            return name.getName();
        }
        return "LoggerTAG";
    }

    public static Logger getLogger(Class clazz) {
        return new Logger(clazz.getSimpleName());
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

    /**
     * Passes the exception to Log.e, so its stack trace is logged.
     */
    public void e(String msg, Exception e) {
        if (tag != null && msg != null) {
            Log.e(tag, msg, e);
        }
    }

    /**
     * Appends only the exception's toString to the message, so no stack trace is logged, unlike
     * e(msg, e).
     */
    public void w(String msg, Exception e) {
        if (tag != null && msg != null) {
            Log.w(tag, msg + " " + e.toString());
        }
    }

}
