/*
 * Turns each of the six detection callbacks into one broadcast. Each override picks a
 * PROFILE_TUNES value, and sendAutoState puts that value into an Intent addressed to an explicit
 * component. The target package and class are read once, in the constructor, from
 * SharedPrefProvider. A target stored after the handler is built is therefore not used until a new
 * handler replaces this one.
 */
package com.dordatix.autoprofile.autoprofiledetection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dordatix.autoprofile.autoprofiledetection.provider.SharedPrefProvider;
import com.dordatix.autoprofile.autoprofiledetection.utils.Logger;

/**
 * Handler used when no in-process handler was set: each event goes out as an explicit broadcast
 * carrying the PROFILE_TUNES value under "auto_state", to the package/class stored by
 * startAutoConnectService.
 */
public class AutoProfileReceiveHandler extends IAutoDetectStateHandler {
    public static final Logger sLogger = Logger.getLogger(AutoProfileReceiveHandler.class);
    public Context mContext;
    public String packageName, className;

    public AutoProfileReceiveHandler(Context mContext) {
        this.mContext = mContext;
        // Each falls back to a single space when the preference is absent.
        packageName = SharedPrefProvider.getInstance(mContext).getSharedString(AutoDetectConstants.PACKAGE_NAME, " ");
        className = SharedPrefProvider.getInstance(mContext).getSharedString(AutoDetectConstants.CLASS_NAME, " ");
    }

    private void sendAutoState(AutoDetectConstants.PROFILE_TUNES profileTune) {
        sLogger.e("auto state " + profileTune.value());
        Intent intent = new Intent();
        intent.putExtra(AutoDetectConstants.AUTO_STATE, profileTune.value());
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the target app even when that app
        // is in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // setComponent makes the intent explicit, so only the stored receiver gets it. With the
        // single-space defaults the component names no real receiver, and nothing is delivered.
        intent.setComponent(new ComponentName(packageName, className));
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onLowBatteryEventReceived() {
        sendAutoState(AutoDetectConstants.PROFILE_TUNES.LOWBATTERY);
    }

    @Override
    public void onLowBatteryOkayEventReceived() {
        sendAutoState(AutoDetectConstants.PROFILE_TUNES.LOW_BATTERY_OKAY);
    }

    @Override
    public void onSilentEventReceived() {
        sendAutoState(AutoDetectConstants.PROFILE_TUNES.SILENT);
    }

    @Override
    public void onGeneralEventReceived() {
        sendAutoState(AutoDetectConstants.PROFILE_TUNES.GENERAL);
    }

    @Override
    public void onRoamingEventReceived() {
        sendAutoState(AutoDetectConstants.PROFILE_TUNES.ROAMING);
    }

    @Override
    public void onOutOfRoamingEventReceived() {
        sendAutoState(AutoDetectConstants.PROFILE_TUNES.ROAMING_OUT);
    }
}
