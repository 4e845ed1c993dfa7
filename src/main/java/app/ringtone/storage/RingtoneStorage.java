/*
 * Works out the folder where downloaded ringtones are written. getDownloadDirectory asks
 * getStorageLocation which base to use and takes the app-specific external or internal files
 * directory. It then appends an 'RTTones' subfolder, creates it when missing and returns the path
 * as text.
 */
package app.ringtone.storage;

import android.content.Context;

import app.ringtone.exception.PathNotSetException;
import app.ringtone.settings.SettingsStore;

import java.io.File;

public class RingtoneStorage {

    public static StorageLocation getStorageLocation(Context context) {
        // the stored setting is read, but external storage is always used
        SettingsStore.getValue(context, "download_path");

        return StorageLocation.EXTERNAL;
    }

    public static String getExternalPath(Context context) {
        // The 'RTModule' folder sits in the app's own external files area, which the system
        // creates on request.
        File file = context.getExternalFilesDir("RTModule");
        return file.getAbsoluteFile().getPath();
    }

    public static String getInternalPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getDownloadDirectory(Context context) throws PathNotSetException {
        switch (getStorageLocation(context)) {

            case EXTERNAL:
                String extPath = getExternalPath(context) + File.separator + "RTTones";
                File externalLocation = new File(extPath);

                // mkdirs also creates any missing parents, so one call builds the whole chain down
                // to 'RTTones'.
                if (!externalLocation.exists()) {
                    externalLocation.mkdirs();
                }
                return extPath;

            case INTERNAL:
                String intPath = getInternalPath(context) + File.separator + "RTTones";
                File internalLocation = new File(intPath);

                if (!internalLocation.exists()) {
                    internalLocation.mkdirs();
                }
                return intPath;
        }

        throw new PathNotSetException("download path not set \n please set using setDownloadPath first");
    }

    public enum StorageLocation {
        EXTERNAL, INTERNAL
    }
}
