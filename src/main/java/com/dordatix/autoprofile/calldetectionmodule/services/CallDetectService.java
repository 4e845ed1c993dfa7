/*
 * A started, unbound service that keeps a DigitalStarCopyCallStateReceiver registered at runtime
 * for PHONE_STATE and NEW_OUTGOING_CALL while it lives. The first start command sets mContext and
 * digitalStarComponent and registers the receiver. onDestroy stops the static telephony listener
 * shared with that receiver, disables the receiver's manifest component and unregisters the
 * receiver. When the app's task is removed, an alarm is armed to start the service again about one
 * second later.
 */
package com.dordatix.autoprofile.calldetectionmodule.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dordatix.autoprofile.calldetectionmodule.callback_manager.ICallStateHandler;

public class CallDetectService extends Service implements ICallDetectService {
    public final String TAG = CallDetectService.class.getName();
    public Context mContext;

    public DigitalStarCopyCallStateReceiver outGoingBroadcastReceiver;
    public static final String PHONE_STATE_FILTER = "android.intent.action.PHONE_STATE";
    public static final String NEW_OUTGOING_CALL = "android.intent.action.NEW_OUTGOING_CALL";
    public ComponentName digitalStarComponent;
    public static final String DIGITAL_STAR_FEATURE_ENABLED = "digital_star_feature_enable";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "Service started create");
    }

    @Override
    public void onDestroy() {
        stopDigitalStarCopyBroadcastReceiver();
        Log.e(TAG, "Service started destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e(TAG, "Service started create");
        // Set before registration, because startDigitalStarCopyBroadcastReceiver reads the package
        // manager through mContext.
        mContext = this;
        featureToBeEnable(intent);
        // Rebuilt on every start command, so a component cleared by a stop is available again for
        // the next stop.
        digitalStarComponent = new ComponentName(this, DigitalStarCopyCallStateReceiver.class);
        // A service already started keeps the receiver it registered, so repeated starts do not
        // register another one.
        if (outGoingBroadcastReceiver == null) {
            outGoingBroadcastReceiver = new DigitalStarCopyCallStateReceiver();
            startDigitalStarCopyBroadcastReceiver();
        }
        // START_STICKY makes the system recreate the service after its process is killed and call
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        final Intent restartServiceIntent = new Intent(getApplicationContext(), CallDetectService.class);
        restartServiceIntent.setPackage(getPackageName());

        // Request code 1 with an equal intent yields the same PendingIntent each time, so a second
        // task removal replaces the pending alarm rather than adding one.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1,
                restartServiceIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device; with elapsedRealtime at 50,000 ms the alarm
        // is due at 51,000 ms or later, since set may deliver late.
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                restartServicePendingIntent);

        super.onTaskRemoved(rootIntent);
    }


    private void featureToBeEnable(Intent intent) {
    }

    /**
     * Start the Call BroadCastReceiver class
     */
    @Override
    public void startDigitalStarCopyBroadcastReceiver() {
        // A new receiver object replaces whatever the field held before it is registered.
        outGoingBroadcastReceiver = new DigitalStarCopyCallStateReceiver();
        // Register our calling state broadcast receiver to receive all calls
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PHONE_STATE_FILTER);
        intentFilter.addAction(NEW_OUTGOING_CALL);
        registerReceiver(outGoingBroadcastReceiver, intentFilter);
        // Check the receiver is enabled or not
        int receiverStatus = mContext.getPackageManager().getComponentEnabledSetting(digitalStarComponent);
        // Checks only the manifest component's state, for logging; the registration above does not
        // depend on it.
        if (receiverStatus == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            Log.e(TAG, "receiver is enabled");
        } else if (receiverStatus == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            Log.e(TAG, "receiver is disabled");
        }
    }

    @Override
    public void stopDigitalStarCopyBroadcastReceiver() {
        if (DigitalStarCopyCallStateReceiver.listener != null) {
            TelephonyManager telephonyService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The listener is cleared only when the telephony service was obtained.
            if (telephonyService != null) {
                telephonyService.listen(DigitalStarCopyCallStateReceiver.listener, PhoneStateListener.LISTEN_NONE);
                DigitalStarCopyCallStateReceiver.listener = null;
            }
        }
        // If the service is destroyed before any start command this is null, so mContext, also
        // still null, is never used.
        if (digitalStarComponent != null) {
            Log.d(TAG, "stopCallDetectBroadcastReceiver");
            mContext.getPackageManager().setComponentEnabledSetting(digitalStarComponent,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            digitalStarComponent = null;
        } else {
            Log.d(TAG, "callDetectReceiver - null");
        }
        try {
            if (outGoingBroadcastReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the catch prints it and leaves the field set.
                unregisterReceiver(outGoingBroadcastReceiver);
                outGoingBroadcastReceiver = null;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public ICallStateHandler iCallStateHandler = new ICallStateHandler() {
        @Override
        public void onIncomingCallStarted(String number) {

        }

        @Override
        public void onOutgoingCallStarted(String number) {

        }

        @Override
        public void onMissedCall(String number) {

        }

        @Override
        public void onOutgoingCallEnded(String number) {

        }

        @Override
        public void onIncomingCallEnded(String number) {

        }
    };
}
