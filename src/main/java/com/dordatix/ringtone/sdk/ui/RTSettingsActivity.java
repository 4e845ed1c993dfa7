package com.dordatix.ringtone.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import app.ringtone.callback.PermissionCallback;

/**
 * Opens the system screen where the user lets this app modify system settings (WRITE_SETTINGS),
 * then tells permissionCallback the outcome and finishes. Started by RingtoneUtils only when the
 * permission is missing, from API 23.
 */
public class RTSettingsActivity extends Activity {

    public static PermissionCallback permissionCallback;

    private static final int REQUEST_WRITE_SETTINGS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first creation asks; a recreated activity waits for the pending result.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
        }
    }

    /**
     * The settings screen answers no result code, so the permission itself is checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_WRITE_SETTINGS) {
            return;
        }
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        if (callback != null) {
            if (Settings.System.canWrite(this)) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
        finish();
    }
}
