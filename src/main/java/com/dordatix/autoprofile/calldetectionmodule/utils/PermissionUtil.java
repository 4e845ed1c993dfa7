/*
 * Groups Android runtime permissions into named arrays with matching request codes. It offers
 * checks over single permissions, permission arrays and grant results. The array overloads call
 * the single-item check in a loop and stop at the first false, so they return true only when every
 * entry passes, and an empty array yields false. Before API 23 both per-permission checks return
 * true without querying the system.
 */
package com.dordatix.autoprofile.calldetectionmodule.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class PermissionUtil {
    /**
     * Permission group list which is used to check permission
     */
    public static class Permission {

        public static final String[] CONTACTS = new String[] {
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
        };
        public static final String[] RECORD_AUDIO = new String[] { Manifest.permission.RECORD_AUDIO };
        public static final String[] PHONE_STATE = new String[] { Manifest.permission.READ_PHONE_STATE };
        public static final String[] STORAGE = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
    }

    /**
     * Request code which is used to specify a permission code
     */
    public static class RequestCode {

        /**
         * Passed to requestPermission, and handed back by the platform with the grant results, so
         * a caller can tell which group a result belongs to.
         */
        public static final int CONTACTS = 101;
        public static final int RECORD_AUDIO = 102;
        public static final int PHONE_STATE =103;
        public static final int STORAGE = 104;
    }


    public static boolean hasPermission(Context context, String permission) {
        boolean hasPermission = false;

        // A null context or an empty permission name leaves the result false, even on releases
        // before API 23.
        if (context != null && !TextUtils.isEmpty(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hasPermission = (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
            } else {
                hasPermission = true;
            }
        }

        return hasPermission;
    }

    public static boolean hasPermission(Context context, String... permissions) {
        boolean hasPermission = false;

        // The loop stops at the first permission that is not held. With no permissions, the
        // initial false is returned.
        for (String permission : permissions) {
            hasPermission = hasPermission(context, permission);
            if (!hasPermission) {
                break;
            }
        }

        return hasPermission;
    }

    public static boolean shouldShowRequestPermissionRationale(Context context, String permission) {
        boolean shouldAsk = false;

        if (context != null && !TextUtils.isEmpty(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The context is cast to Activity here, so callers must pass an Activity.
                shouldAsk = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
            } else {
                shouldAsk = true;
            }
        }

        return shouldAsk;
    }

    public static boolean shouldShowRequestPermissionRationale(Context context, String... permissions) {
        boolean shouldAsk = false;

        // True only if a rationale is due for every permission, checked in order until the first
        // false.
        for (String permission : permissions) {
            shouldAsk = shouldShowRequestPermissionRationale(context, permission);
            if (!shouldAsk) {
                break;
            }
        }

        return shouldAsk;
    }

    public static boolean isPermissionGranted(int grantResult) {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionGranted(int... grantResults) {
        boolean isGranted = false;

        // For example, results {GRANTED, DENIED} set true, then false, and break, so false is
        // returned.
        for (int grantResult : grantResults) {
            isGranted = isPermissionGranted(grantResult);
            if (!isGranted) {
                break;
            }
        }

        return isGranted;
    }

    /**
     * The context must be an Activity because of the cast. The outcome arrives asynchronously,
     * tagged with requestCode.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermission(Context context,int requestCode, String... permissionsArray) {
        ActivityCompat.requestPermissions((Activity) context, permissionsArray, requestCode);
    }



}
