/*
 * Stores profile configuration for the auto-detect feature. A profile map goes into shared
 * preferences through AutoProfileSharedPrefProvider. An auto-profile object is converted by Gson
 * and upserted into the tune table by AutoProfileTuneDBUtils. Every method is static and reads the
 * shared appContext field, which only updateAppConfigProfileListIds assigns, so that call must
 * come before any other method here.
 */
package com.dordatix.autoprofile.autodetectprofilerepository;

import android.content.Context;

import com.dordatix.autoprofile.autodetectprofilerepository.db.AutoProfileTuneDBUtils;
import com.dordatix.autoprofile.autodetectprofilerepository.dto.AutoProfileTuneList;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoDetectRepositoryModuleManager {

    /**
     * Shared by all methods here and passed to every getInstance call; it stays null until
     * updateAppConfigProfileListIds runs.
     */
    public static Context appContext;


    /**
     * Reads the stored flag with a default of true, then writes false, so the first call on a
     * fresh preference store returns true and every later call returns false.
     */
    public static boolean isInitFirstTime() {
       AutoProfileSharedPrefProvider autoProfileSharedPrefProvider = AutoProfileSharedPrefProvider.getInstance(appContext);
        boolean isInitFirstTime = autoProfileSharedPrefProvider.getSharedBoolean(ProfileTuneSharedPrefConstants.IS_INIT_FIRST_TIME, true);
        autoProfileSharedPrefProvider.writeSharedBooleanValue(ProfileTuneSharedPrefConstants.IS_INIT_FIRST_TIME, false);

        return isInitFirstTime;
    }


    public static void reset() {
        AutoProfileSharedPrefProvider autoProfileSharedPrefProvider = AutoProfileSharedPrefProvider.getInstance(appContext);
        autoProfileSharedPrefProvider.reset();
    }

    public static void updateAppConfigDetailProfileList(Map<String, Object> updatedProfileList) {
        updateSharedPrefs(updatedProfileList);
    }

    public static void updateAppConfigProfileListIds(Context context, Object auto_profiles) {
        appContext = context;
        updateAutoDetectDatabase(auto_profiles);

    }

    public static void updateAutoDetectDatabase(Object map) {
        AutoProfileTuneDBUtils autoProfileTuneDBUtils;
        Gson jsonConverter = new Gson();
        JSONObject jsonObject = null;
        try {
            // Relies on map.toString() yielding JSON text; the object is parsed and serialised
            // again so Gson receives a plain JSON string.
            jsonObject = new JSONObject(map.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The TypeToken keeps the generic type, so Gson builds nested LinkedTreeMaps and stores
        // JSON numbers as Double, which is why the database layer parses trackid and
        // interval_minutes as doubles.
        Type type = new TypeToken<LinkedTreeMap<String, Object>>() {
        }.getType();
        LinkedTreeMap<String, Object> autoProfileTunes = jsonConverter.fromJson(jsonObject.toString(), type);
        autoProfileTuneDBUtils = AutoProfileTuneDBUtils.getInstance(appContext);
        autoProfileTuneDBUtils.insertOrUpdateAutoDetect(autoProfileTunes);

    }

    public static void updateSharedPrefs(Map<String, Object> updatedProfileList) {

        AutoProfileTuneList autoProfileTuneList = new AutoProfileTuneList();
        autoProfileTuneList.setProfile_list(updatedProfileList);
        AutoProfileSharedPrefProvider autoProfileSharedPrefProvider = AutoProfileSharedPrefProvider.getInstance(appContext);
        autoProfileSharedPrefProvider.writeSharedObjectValue(ProfileTuneSharedPrefConstants.AUTO_PROFILE_LIST, autoProfileTuneList);

    }
}
