package app.ringtone.callback;

/**
 * Outcome of the WRITE_SETTINGS request.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
