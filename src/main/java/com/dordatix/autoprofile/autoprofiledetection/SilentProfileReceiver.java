package com.dordatix.autoprofile.autoprofiledetection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.dordatix.autoprofile.autoprofiledetection.provider.SharedPrefProvider;

/**
 * Receives ringer-mode changes. Entering silent or vibrate reports a silent event, returning to
 * normal after that reports a general event; the stored state makes each fire once per change.
 */
public class SilentProfileReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IAutoDetectStateHandler stateHandler = AutoProfileDetectionModuleManager.getStateHandler(context);
        if (stateHandler == null) {
            return;
        }
        int ringerMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
        SharedPrefProvider sharedPrefProvider = SharedPrefProvider.getInstance(context);
        boolean isSilentModeSet = sharedPrefProvider.getSharedBoolean(AutoDetectConstants.SILENT_ON_AUTODETECT_STATE, false);
        // Saved as the job's previous mode too, so the job's next run does not report this change
        // again.
        sharedPrefProvider.writeSharedIntValue(AutoDetectConstants.KEY_PREVIOUS_RINGER_MODE, ringerMode);
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) && !isSilentModeSet) {
            sharedPrefProvider.writeSharedBooleanValue(AutoDetectConstants.SILENT_ON_AUTODETECT_STATE, true);
            stateHandler.onSilentEventReceived();
        } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL && isSilentModeSet) {
            sharedPrefProvider.writeSharedBooleanValue(AutoDetectConstants.SILENT_ON_AUTODETECT_STATE, false);
            stateHandler.onGeneralEventReceived();
        }
    }
}
