package com.dordatix.autoprofile.autoprofiledetection.provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared base of the auto-profile preference stores: each subclass names its own prefs file.
 */
public abstract class BaseSharedPrefProvider {

    public SharedPreferences sharedPreferences;

    protected BaseSharedPrefProvider(Context context, String prefsName) {
        sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public boolean getSharedBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void writeSharedBooleanValue(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
