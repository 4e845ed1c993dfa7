/*
 * Runs one detection pass each time the system starts the job. Static switches decide which checks
 * run: ringer mode and roaming are compared with values saved in preferences on earlier runs, and
 * the shared IAutoDetectStateHandler is called only on a change. Low battery is handled instead by
 * registering a LowBatteryReceiver for battery broadcasts. When the auto-detect preference is on,
 * the pass ends by asking AutoProfileDetectionModuleManager to schedule the job again. Static
 * fields live for the process, so every instance shares the switches, handler and registered flag.
 */
package com.dordatix.autoprofile.autoprofiledetection;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dordatix.autoprofile.autoprofiledetection.provider.SharedPrefProvider;
import com.dordatix.autoprofile.autoprofiledetection.utils.Logger;

@TargetApi(Build.VERSION_CODES.O)
public class AutoDetectJobService extends JobService {
    public static final String TAG = "SyncService";

    public SharedPrefProvider mAutoPrefs;
    public LowBatteryReceiver lowBatteryReceiver;
    /**
     * Created by the first onStartJob and kept across runs; checkSilent and checkRoaming call it
     * directly, so they depend on onStartJob setting it first.
     */
    public static IAutoDetectStateHandler iAutoDetectStateHandler;
    /**
     * This flag is static; checkLowBattery registers only while it is false. The receiver goes
     * with the service that registered it, so onDestroy unregisters it and clears the flag.
     */
    public static boolean lowBatteryRegistered;
    /**
     * Switches set through the static setters and read at the start of each run, so a change takes
     * effect on the next run; all three start false in a new process.
     */
    public static boolean mLowBatteryEnabled;
    public static boolean mRoamingEnabled;
    public static boolean mSilentEnabled;
    public SilentProfileReceiver silentProfileReceiver;
    public Logger sLogger = Logger.getLogger(AutoDetectJobService.class);

	/**
	 * True from the end of onStartJob until onStopJob or onDestroy.
	 */
	public static boolean isRunning = false;
    public static boolean active = false;

    public AutoDetectJobService() {
    }

    /**
     * The saved mode is read and then replaced with the current one before comparing, so every run
     * leaves the next a baseline. The first run, reading -1, only saves. Normal to vibrate fires
     * the silent event; vibrate to silent also differs, so it fires again; a return to normal
     * fires the general event; an unchanged mode fires nothing.
     */
    private void checkSilent() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean isSilentModeSet = SharedPrefProvider.getInstance(this).getSharedBoolean(AutoDetectConstants.SILENT_ON_AUTODETECT_STATE, false);
        int previousRingerMode = SharedPrefProvider.getInstance(this).getSharedInt(AutoDetectConstants.KEY_PREVIOUS_RINGER_MODE, -1);
        SharedPrefProvider.getInstance(this).writeSharedIntValue(AutoDetectConstants.KEY_PREVIOUS_RINGER_MODE, audioManager.getRingerMode());
        if ((audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE || audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)) {
            if (previousRingerMode != -1 && previousRingerMode != audioManager.getRingerMode()) {
                sLogger.e("silent detected");
                SharedPrefProvider.getInstance(this).writeSharedBooleanValue(AutoDetectConstants.SILENT_ON_AUTODETECT_STATE, true);
                iAutoDetectStateHandler.onSilentEventReceived();
            }
        } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && previousRingerMode != -1 && previousRingerMode != audioManager.getRingerMode()) {
            sLogger.e("general detected");
            SharedPrefProvider.getInstance(this).writeSharedBooleanValue(AutoDetectConstants.SILENT_ON_AUTODETECT_STATE, false);
            iAutoDetectStateHandler.onGeneralEventReceived();
        }
    }

    private void checkLowBattery() {
        try {
            lowBatteryReceiver = new LowBatteryReceiver();
            if (!lowBatteryRegistered) {
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // ACTION_BATTERY_CHANGED is sticky, so the receiver also gets the latest battery
                // state right after registering.
                registerReceiver(lowBatteryReceiver, intentFilter);
                lowBatteryRegistered = true;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isLowBatteryEnabled() {
		return mLowBatteryEnabled;
	}

	public static void setLowBatteryEnabled(boolean lowBatteryEnabled) {
		AutoDetectJobService.mLowBatteryEnabled = lowBatteryEnabled;
	}

	public static boolean isSilentEnabled() {
		return mSilentEnabled;
	}


	public static void setSilentEnabled(boolean silentEnabled) {
		mSilentEnabled = silentEnabled;
	}

// Roaming
	public static boolean isRoamingEnabled() {
		return mRoamingEnabled;
	}

	public static void setRoamingEnabled(boolean roamingEnabled) {
		AutoDetectJobService.mRoamingEnabled = roamingEnabled;
	}

    /**
     * With a connected active network the NetworkInfo roaming bit decides; with none,
     * TelephonyManager decides. Saved false and now roaming saves true, fires
     * onRoamingEventReceived and returns true; the next run, still roaming, does nothing and
     * returns false. Leaving roaming saves false, fires onOutOfRoamingEventReceived and also
     * returns false.
     */
    public boolean checkRoaming() {
        boolean isRoaming = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			boolean wasRoaming = SharedPrefProvider.getInstance(this).getSharedBoolean(AutoDetectConstants.ROAMING_ON_AUTODETECT_STATE, false);
			if (activeNetwork != null && activeNetwork.isConnected()) {
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isRoaming() && !wasRoaming) {
                    isRoaming = networkInfo.isRoaming();
                    SharedPrefProvider.getInstance(this).writeSharedBooleanValue(AutoDetectConstants.ROAMING_ON_AUTODETECT_STATE, true);
                    iAutoDetectStateHandler.onRoamingEventReceived();

                } else if (networkInfo != null && networkInfo.isRoaming() == false && wasRoaming) {
                    SharedPrefProvider.getInstance(this).writeSharedBooleanValue(AutoDetectConstants.ROAMING_ON_AUTODETECT_STATE, false);
                    iAutoDetectStateHandler.onOutOfRoamingEventReceived();

                }


			} else  {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					if (telephonyManager!=null&&telephonyManager.isNetworkRoaming() && !wasRoaming) {
						SharedPrefProvider.getInstance(this).writeSharedBooleanValue(AutoDetectConstants.ROAMING_ON_AUTODETECT_STATE, true);
						iAutoDetectStateHandler.onRoamingEventReceived();

						isRoaming = true;
					}else if(!telephonyManager.isNetworkRoaming() && wasRoaming){
						SharedPrefProvider.getInstance(this).writeSharedBooleanValue(AutoDetectConstants.ROAMING_ON_AUTODETECT_STATE, false);
						iAutoDetectStateHandler.onOutOfRoamingEventReceived();

					}

			}


		}
        return isRoaming;
    }


    public void checkRoamingReceiver() {
        // Each call registers a new RoamingReceiver for connectivity changes; the instance is not
        // kept in a field.
        IntentFilter capabilityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(new RoamingReceiver(), capabilityFilter);

    }

	public static boolean isRunning() {
		return isRunning;
	}


	@Override
	public boolean onStartJob(final JobParameters jobParameters) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A null receiver only returns the sticky battery intent without registering anything; the
        // level defaults to 0 when missing.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        String batteryText = "Battery-" + level + "%";

        // The handler must exist before the checks below, since they call it.
        if (iAutoDetectStateHandler == null) {
            iAutoDetectStateHandler = new AutoProfileReceiveHandler(this);
        }

        if (mSilentEnabled) {
            checkSilent();
        }
        if (mLowBatteryEnabled) {
            checkLowBattery();
        } else {
            if (lowBatteryReceiver != null) {
                unregisterReceiver(lowBatteryReceiver);
            }

        }
        if (mRoamingEnabled) {
            checkRoaming();
        }

        // Only while this preference is true does the run ask for the job to be scheduled again
        // through scheduleCallDetectJob.
        if (SharedPrefProvider.getInstance(this).getSharedBoolean(AutoDetectConstants.IS_AUTO_DETECT_ENABLED, false)) {
            AutoProfileDetectionModuleManager autoProfileDetectionModuleManager = new AutoProfileDetectionModuleManager(this);
            autoProfileDetectionModuleManager.scheduleCallDetectJob();
        }
        isRunning = true;
        // False tells the scheduler the work ended with this method, so nothing stays pending for
        // this run.
        return false;
	}

	@Override
	public boolean onStopJob(JobParameters jobParameters) {
        // Releases the battery receiver and clears the shared flag so a later run registers again;
        // returning true asks the scheduler to reschedule the job.
        if (lowBatteryReceiver != null) {
            unregisterReceiver(lowBatteryReceiver);
            lowBatteryRegistered = false;

        }
        isRunning = false;
        return true;
    }

    /**
     * The system destroys the service once a run has finished. The battery receiver it registered
     * is released here, so the next run registers it again.
     */
    @Override
    public void onDestroy() {
        if (lowBatteryRegistered && lowBatteryReceiver != null) {
            unregisterReceiver(lowBatteryReceiver);
            lowBatteryRegistered = false;
        }
        isRunning = false;
        super.onDestroy();
    }


}
