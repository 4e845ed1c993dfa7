package com.dordatix.autoprofile.autoprofiledetection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dordatix.autoprofile.autoprofiledetection.provider.SharedPrefProvider;

/**
 * Receives connectivity changes and reports entering and leaving roaming. As in the job, a
 * connected network gives the roaming state, and without one the telephony service does; the
 * stored state makes each event fire once per transition.
 */
public class RoamingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IAutoDetectStateHandler stateHandler = AutoProfileDetectionModuleManager.getStateHandler(context);
        if (stateHandler == null) {
            return;
        }
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean isRoaming = activeNetwork != null && activeNetwork.isConnected()
                ? activeNetwork.isRoaming()
                : telephonyManager != null && telephonyManager.isNetworkRoaming();

        SharedPrefProvider sharedPrefProvider = SharedPrefProvider.getInstance(context);
        boolean isNetworkActive = sharedPrefProvider.getSharedBoolean(AutoDetectConstants.ROAMING_ON_AUTODETECT_STATE, false);
        if (isRoaming && !isNetworkActive) {
            sharedPrefProvider.writeSharedBooleanValue(AutoDetectConstants.ROAMING_ON_AUTODETECT_STATE, true);
            stateHandler.onRoamingEventReceived();
        } else if (!isRoaming && isNetworkActive) {
            sharedPrefProvider.writeSharedBooleanValue(AutoDetectConstants.ROAMING_ON_AUTODETECT_STATE, false);
            stateHandler.onOutOfRoamingEventReceived();
        }
    }
}
