/*
 * Wraps Android's Log with a per-instance tag and one global DEBUG switch that gates every output
 * method. A call with a null tag or a null message writes nothing. Instances come from the
 * constructor or from getLogger, which uses the class's simple name as the tag.
 */
package com.dordatix.autoprofile.calldetectionmodule.utils;

import android.util.Log;

public class Logger {
    /**
     * A static boolean starts as false, so nothing is logged until some code sets it to true.
     */
    public static boolean DEBUG;

    public String tag;

    public Logger (String tag) {
        this.tag = tag;
    }

    /**
     * Returns the fully qualified class name, unlike getLogger, which uses the simple name. A null
     * class yields the fixed fallback tag.
     */
    public static String getLogTag(Class<?> clazz) {
        if (clazz != null) {
            return clazz.getName();
        }
        return "LoggerTAG";
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public void d(String message) {

        if (tag != null && message != null) {
            if(DEBUG){
                Log.d(tag, message);
            }
        }

    }

    public void debug(String message) {
        if (tag != null && message != null) {
            if(DEBUG){
                Log.d(tag, message);
            }
        }

    }

    public void e(String message) {
        if (tag != null && message != null) {
            if(DEBUG){
                Log.e(tag, message);
            }
        }

    }

    public void i(String message) {
        if (tag != null && message != null) {
            if(DEBUG){
                Log.i(tag, message);
            }
        }
    }

    public void v(String message) {
        if (tag != null && message != null) {
            if(DEBUG){
                Log.v(tag, message);
            }
        }
    }

    public void w(String message) {
        if (tag != null && message != null) {
            if(DEBUG){
                Log.w(tag, message);
            }
        }
    }

    public void e(String message, Exception ex) {
        if (tag != null && message != null) {
            if(DEBUG){
                Log.e(tag, message, ex);
            }
        }
    }

    /**
     * Unlike the two-argument e, this appends the exception's toString to the message instead of
     * passing the exception to Log, so no stack trace is written.
     */
    public void w(String message, Exception ex) {
        if (tag != null && message != null) {
            if(DEBUG){
                Log.w(tag, message + " " + ex.toString());
            }
        }
    }
}
