/*
 * Switches the app's broadcast receivers on and off through PackageManager component states, which
 * stay in force after this service stops. A start request with a PROFILE_TUNES tag enables the
 * matching receiver; one with no tag and the enable-all flag enables all three. Destroying the
 * service disables the receiver for the last tag it received. DONT_KILL_APP keeps the app process
 * alive when a state changes.
 */
package com.dordatix.autoprofile.autoprofiledetection;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.dordatix.autoprofile.autoprofiledetection.utils.Logger;

public class AutoDetectService extends Service {
    public static final Logger sLogger = Logger.getLogger(AutoDetectService.class);

    /**
     * True between onCreate and onDestroy.
     */
    public static boolean isRunning = false;
    /**
     * Last tag received; each non-null intent overwrites it, with null when the extra is absent.
     */
    public AutoDetectConstants.PROFILE_TUNES tag;
    public boolean enable_all=false;

    public AutoDetectService() {
    }

    public static boolean isRunning() {
        return isRunning;
    }

    private void startAllReceivers() {
        ComponentName lowBatteryReceiver = new ComponentName(AutoDetectService.this, LowBatteryReceiver.class);
        ComponentName silentProfileReceiver = new ComponentName(AutoDetectService.this, SilentProfileReceiver.class);
        ComponentName roamingReceiver = new ComponentName(AutoDetectService.this, RoamingReceiver.class);
        getPackageManager().setComponentEnabledSetting(lowBatteryReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        getPackageManager().setComponentEnabledSetting(silentProfileReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        getPackageManager().setComponentEnabledSetting(roamingReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }

    /**
     * Maps LOWBATTERY, SILENT and ROAMING to their receiver classes and enables that component;
     * other tags match no case.
     */
    private void startAutoDetectBroadcastReceiver(AutoDetectConstants.PROFILE_TUNES AUTO_TYPE) {

        ComponentName componentName = null;
        switch (AUTO_TYPE) {
            case LOWBATTERY:
                componentName = new ComponentName(AutoDetectService.this, LowBatteryReceiver.class);
                break;
            case SILENT:
                componentName = new ComponentName(AutoDetectService.this, SilentProfileReceiver.class);
                break;
            case ROAMING:
                componentName = new ComponentName(AutoDetectService.this, RoamingReceiver.class);
                break;
        }
        getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }

    /**
     * Same mapping as startAutoDetectBroadcastReceiver, but sets the component disabled.
     */
    private void stopAutoDetectBroadcastReceiver(AutoDetectConstants.PROFILE_TUNES AUTO_TYPE) {

        ComponentName componentName = null;
        switch (AUTO_TYPE) {
            case LOWBATTERY:
                componentName = new ComponentName(AutoDetectService.this, LowBatteryReceiver.class);
                break;
            case SILENT:
                componentName = new ComponentName(AutoDetectService.this, SilentProfileReceiver.class);
                break;
            case ROAMING:
                componentName = new ComponentName(AutoDetectService.this, RoamingReceiver.class);
                break;
        }
        getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

    }

    @Override
    public void onCreate() {
        sLogger.e("Service created " + tag);

        isRunning = true;
    }

    @Override
    public void onDestroy() {
        sLogger.e("Service destroyed " + tag);
        // A null tag skips disabling, so receivers enabled through enable_all stay enabled after
        // the service ends.
        if (tag != null) {
            stopAutoDetectBroadcastReceiver(tag);
        }
        isRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; the fields then keep what this instance
        // already held, which is null and false for a new instance.
        if (intent != null) {
           tag= (AutoDetectConstants.PROFILE_TUNES) intent.getSerializableExtra(AutoDetectConstants.AUTO_PROFILE_TAG);
           enable_all=intent.getBooleanExtra(AutoDetectConstants.ENABLED_ALL_AUTO,false);
        }
        sLogger.e("Auto Service started "+tag);
        if (tag != null) {
            startAutoDetectBroadcastReceiver(tag);
        }
        // Enable-all applies only when no tag was sent; with a tag, only that receiver is enabled.
        if (tag==null&&enable_all){
           startAllReceivers();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Only logs; the enabled receivers are left as they are.
        sLogger.e("Auto Service task removed " + tag);


        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }
}
