/*
 * A JobService whose start enables call detection and whose stop disables it. On Lollipop only,
 * onStartJob registers a fresh DigitalStarCopyCallStateReceiver at runtime for PHONE_STATE and
 * NEW_OUTGOING_CALL; on other versions it enables that receiver's manifest component. It then
 * queues the job again through CallDetectionModuleManager when the stored is_digital_star_enabled
 * flag is true. onStopJob undoes this work by stopping the static telephony listener shared with
 * the receiver, disabling the component and unregistering the runtime receiver. The static
 * mContext set in onStartJob is read by both helpers.
 */
package com.dordatix.autoprofile.calldetectionmodule.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dordatix.autoprofile.calldetectionmodule.CallDetectionModuleManager;
import com.dordatix.autoprofile.preference.SharedPrefProvider;
import com.dordatix.autoprofile.digitalstarrepository.utils.Logger;

@TargetApi(Build.VERSION_CODES.O)
public class CallDetectJobScheduler extends JobService {
    public static Context mContext;
    public static final Logger sLogger = Logger.getLogger(CallDetectJobScheduler.class);

    public DigitalStarCopyCallStateReceiver outGoingBroadcastReceiver;
    public static final String PHONE_STATE_FILTER = "android.intent.action.PHONE_STATE";
    public static final String NEW_OUTGOING_CALL = "android.intent.action.NEW_OUTGOING_CALL";
    public ComponentName digitalStarComponent;
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Must be set before the helper below runs, since every PackageManager and registration
        // call there goes through it.
        mContext = this;
        digitalStarComponent = new ComponentName(this, DigitalStarCopyCallStateReceiver.class);
        outGoingBroadcastReceiver = new DigitalStarCopyCallStateReceiver();
        startDigitalStarCopyBroadcastReceiver();
        // Get the digital star feature's status from SharedPreference
        boolean isDigitalStarEnable = SharedPrefProvider.getInstance(this).getSharedBoolean("is_digital_star_enabled", false);
        if (isDigitalStarEnable) {
            CallDetectionModuleManager.scheduleCallDetectJob();
        }
        // Returning false tells the scheduler the work finished inside this call, so no
        // jobFinished call follows.
        return false;
    }

    /**
     * Start the Call BroadCastReceiver class
     */

    private void startDigitalStarCopyBroadcastReceiver() {
        sLogger.d("startDigitalDetectBroadcastReceiver - started");
        try {
            // Exact equality, so only API 21 takes the runtime-registration path; API 22 and later
            // enable the manifest component instead.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                outGoingBroadcastReceiver = new DigitalStarCopyCallStateReceiver();
                // Register our calling state broadcast receiver to receive all calls
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(PHONE_STATE_FILTER);
                intentFilter.addAction(NEW_OUTGOING_CALL);
                mContext.registerReceiver(outGoingBroadcastReceiver, intentFilter);
            } else {
                if((mContext != null) && (mContext.getPackageManager() != null)) {
                    // DONT_KILL_APP keeps the process running while the component state changes.
                    mContext.getPackageManager().setComponentEnabledSetting(digitalStarComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            }

            // Only logs the result; a state other than the two checked, such as
            // COMPONENT_ENABLED_STATE_DEFAULT, logs nothing.
            if((mContext != null) && (mContext.getPackageManager() != null)) {
                // Check the receiver is enabled or not
                int receiverStatus = mContext.getPackageManager().getComponentEnabledSetting(digitalStarComponent);
                if (receiverStatus == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    sLogger.e("receiver is enabled");
                } else if (receiverStatus == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    sLogger.e("receiver is disabled");
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private void stopDigitalStarCopyBroadcastReceiver() {
            // Stopping and clearing the shared listener lets the receiver's next PHONE_STATE
            // broadcast create and register a new one. This path needs mContext from an earlier
            // onStartJob.
            if (DigitalStarCopyCallStateReceiver.listener != null) {
                TelephonyManager telephonyService = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyService.listen(DigitalStarCopyCallStateReceiver.listener, PhoneStateListener.LISTEN_NONE);
                DigitalStarCopyCallStateReceiver.listener = null;
            }

            if (digitalStarComponent != null) {
                sLogger.d("stopCallDetectBroadcastReceiver");
                mContext.getPackageManager().setComponentEnabledSetting(digitalStarComponent,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                // Cleared so a second stop skips disabling.
                digitalStarComponent = null;
            } else {
                sLogger.d("callDetectReceiver - null");
            }
            try {
                if (outGoingBroadcastReceiver != null) {
                    // Off Lollipop this receiver was never registered, so unregisterReceiver
                    // throws IllegalArgumentException; the catch absorbs it and the field stays
                    // set.
                    mContext.unregisterReceiver(outGoingBroadcastReceiver);
                    outGoingBroadcastReceiver = null;
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        stopDigitalStarCopyBroadcastReceiver();
        Log.d("AutoDetect", "AutoDetectJobScheduler : onStopJob");
        // Returning true asks the scheduler to reschedule the job.
        return true;
    }
}
