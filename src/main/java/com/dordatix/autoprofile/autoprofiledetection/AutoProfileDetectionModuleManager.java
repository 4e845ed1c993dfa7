package com.dordatix.autoprofile.autoprofiledetection;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dordatix.autoprofile.autoprofiledetection.provider.SharedPrefProvider;

/**
 * Starts or stops profile auto detection: a JobScheduler job (AutoDetectJobService) on Android O
 * and later, a started AutoDetectService with all receivers below O.
 */
public class AutoProfileDetectionModuleManager {
    /**
     * Distinct from the call detection job's 9999, so the two jobs never replace each other.
     */
    public static final int AUTO_DETECT_JOB_ID = 9998;
    public static boolean isRunning = false;
    public Context mContext;

    public AutoProfileDetectionModuleManager(Context context) {
        mContext = context;
    }

    /**
     * @return true if profile auto detection is running
     */
    public static boolean isIsRunning() {
        return isRunning;
    }

    /**
     * Schedules the next run of AutoDetectJobService, between 5 and 10 seconds from now. Scheduling
     * while a run is pending replaces it.
     */
    public void scheduleCallDetectJob() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ComponentName componentName = new ComponentName(mContext, AutoDetectJobService.class);
                JobInfo.Builder builder = new JobInfo.Builder(AUTO_DETECT_JOB_ID, componentName);
                builder.setMinimumLatency(5 * 1000);
                builder.setOverrideDeadline(10 * 1000);
                mContext.getSystemService(JobScheduler.class).schedule(builder.build());
                isRunning = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            isRunning = false;
        }
    }

    /**
     * Initialises profile auto detection.
     *
     * @param context      the context
     * @param stateHandler the call back listener, used by the job and the receivers in this process
     * @param packageName  package of the receiver that gets the events when no handler is set
     * @param className    class of that receiver
     */
    public static void startAutoConnectService(Context context, IAutoDetectStateHandler stateHandler, String packageName, String className) {
        SharedPrefProvider sharedPrefProvider = SharedPrefProvider.getInstance(context);
        sharedPrefProvider.writeSharedStringValue(AutoDetectConstants.PACKAGE_NAME, packageName);
        sharedPrefProvider.writeSharedStringValue(AutoDetectConstants.CLASS_NAME, className);
        // The enabled flag keeps the job rescheduling itself and lets the receivers report.
        sharedPrefProvider.writeSharedBooleanValue(AutoDetectConstants.IS_AUTO_DETECT_ENABLED, true);
        AutoDetectJobService.setSilentEnabled(true);
        AutoDetectJobService.setLowBatteryEnabled(true);
        AutoDetectJobService.setRoamingEnabled(true);
        AutoDetectJobService.iAutoDetectStateHandler = stateHandler;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new AutoProfileDetectionModuleManager(context).scheduleCallDetectJob();
        } else {
            Intent autoService = new Intent(context, AutoDetectService.class);
            autoService.putExtra(AutoDetectConstants.ENABLED_ALL_AUTO, true);
            context.startService(autoService);
            isRunning = true;
        }
    }

    /**
     * Stops profile auto detection: the pending job is cancelled (below O the service is stopped)
     * and the receivers stop reporting.
     */
    public static void stopAutoConnectService(Context context) {
        try {
            SharedPrefProvider.getInstance(context).writeSharedBooleanValue(AutoDetectConstants.IS_AUTO_DETECT_ENABLED, false);
            AutoDetectJobService.setSilentEnabled(false);
            AutoDetectJobService.setLowBatteryEnabled(false);
            AutoDetectJobService.setRoamingEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getSystemService(JobScheduler.class).cancel(AUTO_DETECT_JOB_ID);
            } else {
                context.stopService(new Intent(context, AutoDetectService.class));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            isRunning = false;
        }
    }

    /**
     * The handler the receivers report to: the one set by startAutoConnectService or, when this
     * process has none, one that broadcasts to the stored receiver. Null while detection is off.
     */
    public static IAutoDetectStateHandler getStateHandler(Context context) {
        if (!SharedPrefProvider.getInstance(context).getSharedBoolean(AutoDetectConstants.IS_AUTO_DETECT_ENABLED, false)) {
            return null;
        }
        if (AutoDetectJobService.iAutoDetectStateHandler == null) {
            AutoDetectJobService.iAutoDetectStateHandler = new AutoProfileReceiveHandler(context);
        }
        return AutoDetectJobService.iAutoDetectStateHandler;
    }
}
