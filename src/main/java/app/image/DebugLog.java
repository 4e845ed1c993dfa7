/*
 * Wraps android.util.Log behind a static enabled flag, so debug, error and print write only while
 * it is true.
 */
package app.image;

import android.util.Log;

public class DebugLog {

    public static boolean enabled;
    public static DebugLog instance;

    /**
     * The first logging call runs this and resets enabled to false, so setting it true before then
     * is lost.
     */
    public DebugLog() {
        enabled = false;
    }

    public static void init() {
        if (instance == null)
            instance = new DebugLog();
    }

    public static void debug(String tag, String text) {
        init();
        if (enabled) {
            Log.d(tag, text);
        }
    }

    public static void error(String tag, String text) {
        init();
        if (enabled) {
            Log.e(tag, text);
        }
    }

    public static void print(String tag, String text) {
        init();
        if (enabled) {
            Log.d(tag, text);
        }
    }
}
