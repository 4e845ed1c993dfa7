/*
 * Application preference store, built on BaseSharedPrefProvider over a file named "SharedPref" and
 * usually reached through the lazily created getInstance singleton. The MSISDN and user token go
 * through StringEncrypter with E_SECRET when written and read. The gap, flags, avatar fields and
 * language codes are stored as plain values. Writes use apply, which updates memory at once and
 * saves to disk in the background.
 */
package com.dordatix.autoprofile.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordatix.autoprofile.autoprofiledetection.provider.BaseSharedPrefProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SharedPrefProvider extends BaseSharedPrefProvider {
    public static final String DIGITAL_STAR_MIN_GAP = "digital_star_minimum_gap";
    public static final String USER_TOKEN = "user_token";
    public static final String MSISDN = "msisdn";
    public static final String HAS_MSISDN = "has_msisdn";
    public static final String SELECTED_LANGUAGE_CODES = "selected_language_codes";
    public static final String AVATAR_IMAGE_PATH = "avatar_image_path";
    public static final String AVATAR_IMAGE_TYPE = "avatar_image_type";
    public static final String BADGE_SEEN_FOR_USER_PROFILE_SUPPORTED = "badge_seen_for_user_profile_supported";

    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * built object.
     */
    public static volatile SharedPrefProvider sharedPrefProvider;

    public final String E_SECRET = "ENCRYPTION_KEY_PLACEHOLDER";
    public final String FIXED_BLANK = "";

    public SharedPrefProvider(Context context) {
        super(context, "SharedPref");
    }

    /**
     * Only the first call's context builds the instance; later context arguments are ignored.
     */
    public static SharedPrefProvider getInstance(Context context) {
        if (sharedPrefProvider == null) {
            synchronized (SharedPrefProvider.class) {
                if (sharedPrefProvider == null) {
                    sharedPrefProvider = new SharedPrefProvider(context);
                }
            }
        }
        return sharedPrefProvider;
    }

    /**
     * Removes every key in this file, including the encrypted values, the HAS_MSISDN flag and the
     * language codes.
     */
    public void clear() {
        sharedPreferences.edit().clear().apply();
    }

    public int getDigitalStarMinimumGap() {
        // Returns 60 when the key has never been written or has been cleared.
        return sharedPreferences.getInt(DIGITAL_STAR_MIN_GAP, 60);
    }

    public String getMsisdn() {
        String encryptedMsisdn = sharedPreferences.getString(MSISDN, null);
        if (encryptedMsisdn == null) {
            return null;
        }
        return StringEncrypter.decrypt(encryptedMsisdn, E_SECRET);
    }

    public String getUserToken() {
        String encryptedToken = sharedPreferences.getString(USER_TOKEN, null);
        if (encryptedToken == null) {
            return null;
        }
        return StringEncrypter.decrypt(encryptedToken, E_SECRET);
    }

    public void setDigitalStarMinimumGap(int gap) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(DIGITAL_STAR_MIN_GAP, gap);
        editor.apply();
    }

    public void setMsisdn(String msisdn) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null number skips encryption and is stored as null, which SharedPreferences treats as
        // removing the key, so getMsisdn then returns null.
        String encryptedMsisdn = msisdn != null ? StringEncrypter.encrypt(msisdn, E_SECRET) : msisdn;
        editor.putString(MSISDN, encryptedMsisdn);
        editor.apply();
    }

    public void setUserToken(String userToken) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String encryptedToken = userToken != null ? StringEncrypter.encrypt(userToken, E_SECRET) : userToken;
        editor.putString(USER_TOKEN, encryptedToken);
        editor.apply();
    }

    /**
     * This flag is separate from the stored number and setMsisdn does not update it, so the two
     * can disagree unless callers set both.
     */
    public boolean hasMsisdn() {
        return sharedPreferences.getBoolean(HAS_MSISDN, false);
    }

    public void setHasMsisdn(boolean hasMsisdn) {
        writeSharedBooleanValue(HAS_MSISDN, hasMsisdn);
    }

    /**
     * Returns true once the key exists, even for an empty set, while getSelectedLanguageCodes
     * gives an empty list both in that case and when the key is absent.
     */
    public boolean hasSelectedLanguageCodes() {
        return sharedPreferences.contains(SELECTED_LANGUAGE_CODES);
    }

    /**
     * The codes are kept as a string set, so their order is not preserved.
     */
    public List<String> getSelectedLanguageCodes() {
        // The codes are copied into a new list, so changing the result does not change the stored
        // set.
        return new ArrayList<>(sharedPreferences.getStringSet(SELECTED_LANGUAGE_CODES, new HashSet<String>()));
    }

    public String getAvatarImagePath() {
        return getSharedString(AVATAR_IMAGE_PATH, null);
    }

    public void setAvatarImagePath(String path) {
        writeSharedStringValue(AVATAR_IMAGE_PATH, path);
    }

    public String getAvatarImageType() {
        return getSharedString(AVATAR_IMAGE_TYPE, null);
    }

    public void setAvatarImageType(String type) {
        writeSharedStringValue(AVATAR_IMAGE_TYPE, type);
    }

    public boolean isBadgeSeenForUserProfileSupported() {
        return getSharedBoolean(BADGE_SEEN_FOR_USER_PROFILE_SUPPORTED, false);
    }

    public void setBadgeSeenForUserProfileSupported(boolean supported) {
        writeSharedBooleanValue(BADGE_SEEN_FOR_USER_PROFILE_SUPPORTED, supported);
    }
}
