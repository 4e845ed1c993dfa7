/*
 * Starts and stops call detection and keeps its state in static fields shared across the process.
 * startCallDetectionService registers the bus subscriber and stores the handler and the caller's
 * package and class names in shared preferences. It then schedules job 9999 on Android O and
 * later, or starts CallDetectService on older versions. stopCallDetectionService undoes the steps
 * for the running version, detaches the phone-state listener, disables the receiver and
 * unregisters the subscriber. A Context must reach appContext through the constructor before
 * starting, since the start path reads it.
 */
package com.dordatix.autoprofile.calldetectionmodule;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dordatix.autoprofile.calldetectionmodule.callback_manager.ICallStateHandler;
import com.dordatix.autoprofile.calldetectionmodule.events.LocalCallStateDataEvent;
import com.dordatix.autoprofile.calldetectionmodule.services.CallDetectJobScheduler;
import com.dordatix.autoprofile.calldetectionmodule.services.CallDetectService;
import com.dordatix.autoprofile.calldetectionmodule.services.DigitalStarCopyCallStateReceiver;
import com.dordatix.autoprofile.calldetectionmodule.utils.Logger;
import com.dordatix.autoprofile.preference.SharedPrefProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CallDetectionModuleManager extends CallDetectApplication {
    /**
     * Shared by all instances; each constructor call replaces it, and stopCallDetectionService
     * overwrites it with the context it is given.
     */
    public static Context appContext;
    public Logger sLogger = Logger.getLogger(CallDetectionModuleManager.class);
    public static boolean isRunning = false;
    /**
     * Set only by scheduleCallDetectJob, so stopCallDetectionService cancels the job only if this
     * process scheduled it.
     */
    public static JobScheduler jobScheduler;
    /**
     * Kept so the pre-O stop path can stop the same service intent that was started.
     */
    public static Intent callService;
    /**
     * The one bus subscriber of the process, which startApplication registers and
     * stopCallDetectionService unregisters.
     */
    public static CallDetectApplication subscriber;

    public CallDetectionModuleManager(Context context) {
        this.appContext = context;
    }

    public static EventBus getEventBus() {
        return CallDetectApplication.mEventBus;
    }

    /**
     * Looks for pending job 9999, the id scheduleCallDetectJob uses; before Android O it always
     * returns false without querying.
     */
    public static boolean isCallDetectJobServiceOn(Context mContext) {
        boolean hasBeenSchedule = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobScheduler jobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
                if (jobInfo.getId() == 9999) {
                    hasBeenSchedule = true;
                    break;
                }
            }
        }
        return hasBeenSchedule;
    }


    /**
     * @return true if call detection service is running
     */
    public static boolean isIsRunning() {
        return isRunning;
    }

    /**
     * The job runs no sooner than 5 seconds and no later than 10 seconds after scheduling, and
     * scheduling again under id 9999 replaces any pending job with that id. With no appContext, or
     * below Android O, nothing happens and isRunning keeps its value.
     */
    public static void scheduleCallDetectJob() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (appContext != null) {
                    ComponentName componentName = new ComponentName(appContext, CallDetectJobScheduler.class);
                    JobInfo.Builder builder = new JobInfo.Builder(9999, componentName);

                    jobScheduler = appContext.getSystemService(JobScheduler.class);
                    builder.setMinimumLatency(5 * 1000);
                    builder.setOverrideDeadline(10 * 1000);

                    jobScheduler.schedule(builder.build());
                    isRunning = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            isRunning = false;
        }
    }

    public static void setEventBus(EventBus eventBus) {
        mEventBus = eventBus;
    }

    public static void startApplication() {
        // Runs onCreate on the one subscriber only to register it on the default bus, once however
        // often this is called. The handler it forwards to is the shared static one.
        if (subscriber == null) {
            subscriber = new CallDetectApplication();
        }
        subscriber.onCreate();
    }

    /**
     * Every exception is swallowed, and the finally block sets isRunning to false even when a step
     * failed partway.
     */
    public static void stopCallDetectionService(Context context) {
        appContext = context;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (jobScheduler != null) {
                    jobScheduler.cancel(9999);
                }
                // Clearing this flag records the disabled state for the O-and-later path, matching
                // the true that startCallDetectionService writes.
                SharedPrefProvider.getInstance(appContext).writeSharedBooleanValue("is_digital_star_enabled", false);
                appContext.stopService(new Intent(appContext, CallDetectJobScheduler.class));
                TelephonyManager telephony = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                // The listener is detached before its reference is nulled. Reversing the order
                // would pass null to listen, which throws; there is none before the first call.
                if (DigitalStarCopyCallStateReceiver.listener != null) {
                    telephony.listen(DigitalStarCopyCallStateReceiver.listener, PhoneStateListener.LISTEN_NONE);
                }
                DigitalStarCopyCallStateReceiver.listener = null;

                ComponentName componentName =
                        new ComponentName(appContext, DigitalStarCopyCallStateReceiver.class);
                appContext.getPackageManager().setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            } else {
                if (callService != null)
                    appContext.stopService(callService);
            }
            // Runs on both version paths; startApplication registers the subscriber again on the
            // next start.
            EventBus.getDefault().unregister(subscriber);
        } catch (Exception ex) {
        } finally {
            isRunning = false;
        }

    }

    /**
     * Initialises the call detection service.
     *
     * @param callStateClass the call back listener
     * @param packageName    the call back listener package name
     * @param className      the call back listener class name
     */
    public void startCallDetectionService(ICallStateHandler callStateClass, String packageName, String className) {
        // The subscriber is registered before the handler is set, and both assignments below write
        // the same static field, so the last handler passed in wins for all instances.
        startApplication();
        iCallStateHandler = callStateClass;
        SharedPrefProvider.getInstance(appContext).writeSharedStringValue("PACKAGE_NAME", packageName);
        SharedPrefProvider.getInstance(appContext).writeSharedStringValue("CLASS_NAME", className);
        setCallStateHandler(callStateClass);

        // The enabled flag is written only on O and later, where detection runs as a scheduled job
        // instead of a started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SharedPrefProvider.getInstance(appContext).writeSharedBooleanValue("is_digital_star_enabled", true);
            scheduleCallDetectJob();
        } else {
            callService = new Intent(appContext, CallDetectService.class);
            appContext.startService(callService);
            isRunning = true;
        }
    }

    /**
     * Replaces the parent's handler dispatch with a log line, so events reach the handler only
     * through the separate subscriber that startApplication registers.
     */
    @Override
    @Subscribe
    public void onEvent(LocalCallStateDataEvent event) {
        sLogger.e("event " + event.getCall_state());
    }
}
