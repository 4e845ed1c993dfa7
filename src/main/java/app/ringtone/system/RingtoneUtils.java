/*
 * Links stored ringtone rows with the system ringtone settings. requestWriteSettings calls
 * onGranted at once when writing system settings is allowed or needs no runtime grant. Otherwise
 * it parks the callback in a static field of the settings activity and starts that activity.
 * getDefaultRingtone finds the stored row whose saved URI matches the current default.
 */
package app.ringtone.system;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.dordatix.ringtone.sdk.database.AppDatabase;
import com.dordatix.ringtone.sdk.ui.RTSettingsActivity;

import app.ringtone.callback.PermissionCallback;
import app.ringtone.database.DatabaseProvider;
import app.ringtone.info.RingtoneInfo;

import java.util.List;

public class RingtoneUtils {

    public static void requestWriteSettings(Context context, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = Settings.System.canWrite(context);

            if (!hasPermission) {
                RTSettingsActivity.permissionCallback = callback;
                Intent intent = new Intent(context, RTSettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-activity context such
                // as the application.
                context.startActivity(intent);
            } else {
                callback.onGranted();
            }
        } else {
            callback.onGranted();
        }
    }

    public static RingtoneInfo getDefaultRingtone(Context context) {
        AppDatabase database = DatabaseProvider.get(context).getDatabase();
        List<RingtoneInfo> list = database.ringtoneDao().getAll();

        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        String ringtoneUri = null;
        // Slashes are stripped as RingtoneSaver does when storing, so the strings are comparable;
        // with no default set, no row matches.
        if (uri != null) ringtoneUri = uri.getEncodedPath().replace("/", "");

        for (RingtoneInfo item : list) {
            if (item.getRingtoneUri() != null) {
                if (item.getRingtoneUri().equalsIgnoreCase(ringtoneUri)) {
                    return item;
                }
            }
        }

        DebugLog.log("RingToneUtils","getDefaultSetRT = "+null);

        return null;
    }
}
