/*
 * Builds a fresh, modifiable list naming the phone-state and overlay permissions on each call, so
 * callers may change it freely.
 */
package app.connect.util;

import android.Manifest;

import java.util.ArrayList;

/**
 * Returns the list of Android permissions required by Connect
 */
public class PermissionList {

    public static ArrayList<String> getRequiredPermissions() {
        ArrayList<String> requiredPermissions = new ArrayList<>();
        requiredPermissions.add(Manifest.permission.READ_PHONE_STATE);
        requiredPermissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
        return requiredPermissions;
    }

}
