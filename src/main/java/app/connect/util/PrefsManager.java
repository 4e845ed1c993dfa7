/*
 * Wraps one private SharedPreferences file for the Connect library behind a process-wide instance,
 * with typed put and get pairs plus a dedicated slot for a widget position string.
 */
package app.connect.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Manager class used to manage the shared preferences for connect library
 */
public class PrefsManager {

    /**
     * Created on the first getInstance call and reused afterwards; contexts passed in later are
     * ignored.
     */
    public static PrefsManager instance;
    public SharedPreferences prefs;

    public PrefsManager(Context context){
        prefs = context.getSharedPreferences("ConnectPrefs", Context.MODE_PRIVATE);
    }

    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    /**
     * apply writes in the background, so the value is readable at once from prefs, but the result
     * is always true whether or not the disk write succeeds.
     */
    public boolean putLong(String key, long value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);
        edit.apply();
        return true;
    }

    /**
     * The second argument is the default returned when the key is absent.
     */
    public long getLong(String key, long value) {
        return prefs.getLong(key, value);
    }

    public void setWidgetPosition(String mPrevRotation) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("widget_position", mPrevRotation);
        edit.apply();
    }

    /**
     * Null until setWidgetPosition has stored a value.
     */
    public String getWidgetPosition() {
        return prefs.getString("widget_position",null);
    }

    public boolean putString(String key, String value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();
        return true;
    }

    public String getString(String key, String value) {
        return prefs.getString(key, value);
    }

    public boolean putInt(String key, int value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        edit.apply();
        return true;
    }

    public int getInt(String key, int value) {
        return prefs.getInt(key, value);
    }

    public boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.apply();
        return true;
    }

    public boolean getBoolean(String key, boolean value) {
        return prefs.getBoolean(key, value);
    }

}
