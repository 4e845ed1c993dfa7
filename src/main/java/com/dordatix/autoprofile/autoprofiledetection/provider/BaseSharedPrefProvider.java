/*
 * Typed read and write helpers over the one SharedPreferences file opened in the constructor. Each
 * getter returns the caller's default for an absent key. Each writer stores one key with apply(),
 * which updates memory at once and writes to disk in the background without reporting failure.
 */
package com.dordatix.autoprofile.autoprofiledetection.provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared base of the preference stores: each subclass names its own prefs file.
 */
public abstract class BaseSharedPrefProvider {

    public SharedPreferences sharedPreferences;

    protected BaseSharedPrefProvider(Context context, String prefsName) {
        // MODE_PRIVATE keeps the file to this app. Providers that name the same file share one
        // cached preferences object.
        sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public boolean getSharedBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void writeSharedBooleanValue(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key with a different type from the one it was written with throws
     * ClassCastException, so each key must keep one type.
     */
    public int getSharedInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void writeSharedIntValue(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public String getSharedString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void writeSharedStringValue(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public long getSharedLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public void writeSharedLongValue(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }
}
