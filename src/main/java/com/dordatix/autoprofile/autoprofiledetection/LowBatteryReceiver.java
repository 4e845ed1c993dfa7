package com.dordatix.autoprofile.autoprofiledetection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.dordatix.autoprofile.autoprofiledetection.provider.SharedPrefProvider;

/**
 * Receives battery broadcasts: BATTERY_LOW / BATTERY_OKAY as declared in the manifest, and
 * BATTERY_CHANGED as registered by the job, where a level at or below LOW_BATTERY_LEVEL percent
 * counts as low. The stored state makes each event fire once per transition.
 */
public class LowBatteryReceiver extends BroadcastReceiver {
    public static final String LOW_BATTERY_ON_AUTODETECT_STATE = "previous_low_battery_auto_state";
    /**
     * The platform's usual low-battery warning level, in percent.
     */
    public static final int LOW_BATTERY_LEVEL = 15;

    @Override
    public void onReceive(Context context, Intent intent) {
        IAutoDetectStateHandler stateHandler = AutoProfileDetectionModuleManager.getStateHandler(context);
        if (stateHandler == null) {
            return;
        }
        boolean isLow;
        if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
            isLow = true;
        } else if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {
            isLow = false;
        } else {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // A broadcast without a level says nothing about the battery.
            if (level < 0) {
                return;
            }
            isLow = level * 100 <= LOW_BATTERY_LEVEL * scale;
        }

        SharedPrefProvider sharedPrefProvider = SharedPrefProvider.getInstance(context);
        boolean isLowBatterySet = sharedPrefProvider.getSharedBoolean(LOW_BATTERY_ON_AUTODETECT_STATE, false);
        if (isLow && !isLowBatterySet) {
            sharedPrefProvider.writeSharedBooleanValue(LOW_BATTERY_ON_AUTODETECT_STATE, true);
            stateHandler.onLowBatteryEventReceived();
        } else if (!isLow && isLowBatterySet) {
            sharedPrefProvider.writeSharedBooleanValue(LOW_BATTERY_ON_AUTODETECT_STATE, false);
            stateHandler.onLowBatteryOkayEventReceived();
        }
    }
}
