package app.connect.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import app.connect.feature.ConnectFeaturePlugin;
import app.image.DebugLog;
import com.dordatix.connect.call.CallDetectionReceiver;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Enables or disables the call detection of Connect and forwards analytics events
 */
public class ConnectToggle {

    public static final String TAG = ConnectToggle.class.getSimpleName();

    /**
     * Forwards an analytics event
     */
    public static void logEvent(Context context, int event, HashMap<String, Object> params) {
        ConnectFeaturePlugin.sendAnalyticsEvent(context, event, params);
    }

    /**
     * Disables Connect feature
     */
    public static void disableConnect(Context context) {
        try {
            // Disabling the CallDetectionReceiver component stops the system from delivering its
            // broadcasts. DONT_KILL_APP keeps the process running. Failures are only printed, and
            // the log line below is written either way.
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, CallDetectionReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.debug(TAG, "Connect Disabled");
    }

    /**
     * Enables Connect feature
     */
    public static void enableConnect(Context context) {
        try {
            // This is the mirror of disableConnect. The component state persists across restarts
            // until it is set again.
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, CallDetectionReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.debug(TAG, "Connect Enabled");
    }

    /**
     * Current time stamp
     */
    public static long currentTimeMillis(){
        // Returns the same epoch milliseconds as System.currentTimeMillis.
        Calendar instance = Calendar.getInstance();
        return instance.getTimeInMillis();
    }

    /**
     * True once the current day is at least the day of askedTimeMillis plus the given number of
     * days, across a year's end too.
     */
    public static boolean daysPassed(long askedTimeMillis, int days) {
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(askedTimeMillis);
        due.add(Calendar.DAY_OF_YEAR, days);
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR) >= due.get(Calendar.YEAR) * 1000 + due.get(Calendar.DAY_OF_YEAR);
    }
}
