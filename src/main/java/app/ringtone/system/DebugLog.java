/*
 * Logging hook whose method body is empty, so every call is discarded.
 */
package app.ringtone.system;

public class DebugLog {

    public static void log(String TAG , String message) {
    }
}
