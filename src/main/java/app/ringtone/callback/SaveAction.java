package app.ringtone.callback;

import app.ringtone.exception.CallbackException;
import app.ringtone.info.RingtoneInfo;
import app.ringtone.info.RingtoneRequest;

/**
 * Sets a ringtone once WRITE_SETTINGS is granted.
 */
public interface SaveAction {

    void checkPermissionAndSave(RingtoneInfo info, RingtoneRequest request, SaveCallback callback) throws CallbackException;
}
