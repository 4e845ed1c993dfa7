package com.dordatix.autoprofile.autodetectprofilerepository;

import android.content.Context;

import com.dordatix.autoprofile.autoprofiledetection.provider.BaseSharedPrefProvider;
import com.google.gson.Gson;

/**
 * Wraps the "AutoProfilePref" file: the first-time flag and the profile list, which is stored as
 * Gson JSON.
 */
public class AutoProfileSharedPrefProvider extends BaseSharedPrefProvider {

    public static volatile AutoProfileSharedPrefProvider autoProfileSharedPrefProvider;

    public Gson gson = new Gson();

    public AutoProfileSharedPrefProvider(Context context) {
        super(context, "AutoProfilePref");
    }

    /**
     * Only the first call's context is used, and any context passed to later calls is ignored.
     */
    public static AutoProfileSharedPrefProvider getInstance(Context context) {
        if (autoProfileSharedPrefProvider == null) {
            synchronized (AutoProfileSharedPrefProvider.class) {
                if (autoProfileSharedPrefProvider == null) {
                    autoProfileSharedPrefProvider = new AutoProfileSharedPrefProvider(context);
                }
            }
        }
        return autoProfileSharedPrefProvider;
    }

    public void writeSharedObjectValue(String key, Object value) {
        sharedPreferences.edit().putString(key, gson.toJson(value)).apply();
    }

    /**
     * Null when nothing is stored under the key. Untyped values inside the object come back as
     * Gson's own types (LinkedTreeMap for objects, Double for numbers).
     */
    public <T> T getSharedObjectValue(String key, Class<T> classOfT) {
        String json = sharedPreferences.getString(key, null);
        return json == null ? null : gson.fromJson(json, classOfT);
    }

    /**
     * Removes every key, so the next isInitFirstTime answers true again and no profile list is
     * stored.
     */
    public void reset() {
        sharedPreferences.edit().clear().apply();
    }
}
