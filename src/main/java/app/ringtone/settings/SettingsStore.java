package app.ringtone.settings;

import android.content.Context;

/**
 * Reads the ringtone settings (download_path, language) from their own shared preferences.
 */
public class SettingsStore {

    private static final String PREFS_NAME = "ringtone_settings";

    /**
     * The stored value, or null when the key was never set.
     */
    public static String getValue(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
