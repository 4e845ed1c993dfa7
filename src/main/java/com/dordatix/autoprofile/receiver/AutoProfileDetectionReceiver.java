/*
 * Turns an "auto_state" broadcast into a profile state with an ON or OFF status, then lets it
 * through only if NativeConnectorHandler.isResponseAllowed accepts it. Accepted pairs go to
 * NotificationHelper.handleAutoProfileDetection. Each detection has an entering and a leaving
 * event, and both map to the same state: SILENT/GENERAL, LOWBATTERY/LOW_BATTERY_OKAY and
 * ROAMING/ROAMING_OUT.
 */
package com.dordatix.autoprofile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordatix.autoprofile.autoprofiledetection.AutoDetectConstants;
import com.dordatix.autoprofile.utils.AppConstants;
import com.dordatix.autoprofile.utils.NativeConnectorHandler;
import com.dordatix.autoprofile.utils.NotificationHelper;

import java.util.Locale;

public class AutoProfileDetectionReceiver extends BroadcastReceiver {
    public static String TAG = AutoProfileDetectionReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println(TAG + " onReceive");
        // A null intent or a missing extra leaves autoState null, and the broadcast is then
        // ignored.
        String autoState = null;
        if (intent != null) {
            autoState = intent.getStringExtra("auto_state");
        }
        if (autoState != null) {

            // Upper-casing with Locale.ROOT keeps the result independent of the device locale, so
            // "roaming" and "Roaming" both become ROAMING. A name that matches no constant makes
            // valueOf throw IllegalArgumentException.
            AutoDetectConstants.PROFILE_TUNES profileTunes = AutoDetectConstants.PROFILE_TUNES.valueOf(autoState.toUpperCase(Locale.ROOT));
            // Constants that have no case here, such as MEETING, fall through the switch and do
            // nothing.
            switch (profileTunes) {
                case SILENT:
                    System.out.println(TAG + " onSilentEventReceived");
                    processAutoDetection(context, AppConstants.AutoProfileState.SILENT, AppConstants.AutoProfileStatus.ON);
                    break;
                case GENERAL:
                    System.out.println(TAG + " onGeneralEventReceived");
                    // GENERAL is the leaving event for silent, so it reports SILENT with OFF
                    // rather than a state of its own.
                    processAutoDetection(context, AppConstants.AutoProfileState.SILENT, AppConstants.AutoProfileStatus.OFF);
                    break;
                case LOWBATTERY:
                    System.out.println(TAG + " onLowBatteryEventReceived");
                    processAutoDetection(context, AppConstants.AutoProfileState.LOW_BATTERY, AppConstants.AutoProfileStatus.ON);
                    break;
                case LOW_BATTERY_OKAY:
                    System.out.println(TAG + " onLowBatteryOkayEventReceived");
                    processAutoDetection(context, AppConstants.AutoProfileState.LOW_BATTERY, AppConstants.AutoProfileStatus.OFF);
                    break;
                case ROAMING:
                    System.out.println(TAG + " onRoamingEventReceived");
                    processAutoDetection(context, AppConstants.AutoProfileState.ROAMING, AppConstants.AutoProfileStatus.ON);
                    break;
                case ROAMING_OUT:
                    System.out.println(TAG + " onOutOfRoamingEventReceived");
                    processAutoDetection(context, AppConstants.AutoProfileState.ROAMING, AppConstants.AutoProfileStatus.OFF);
            }
        }
    }

    /**
     * OFF passes on the tune's enabled flag alone. ON must also pass doCheckTimeInterval, so an ON
     * can be refused while its matching OFF still goes through.
     */
    private void processAutoDetection(Context context, AppConstants.AutoProfileState autoProfileState, AppConstants.AutoProfileStatus status) {
        if (NativeConnectorHandler.isResponseAllowed(context, autoProfileState, status)) {
            NotificationHelper.handleAutoProfileDetection(context, autoProfileState, status);
        }
    }


}
