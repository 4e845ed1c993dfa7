package app.connect.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model for Connect configuration that is also defined for the API response
 */
public class ConnectConfig implements Serializable {

    /**
     * Keys missing from the JSON leave the Java defaults. An absent "enabled" reads as false, the
     * numbers as 0 and the URLs as null.
     */
    @SerializedName("enabled")
    public boolean enabled;
    @SerializedName("call_frequency")
    public int callFrequency;
    @SerializedName("refresh_interval_in_hours")
    public int refreshIntervalInHours;
    /**
     * The once-in-days counts are taken as sent; nothing here rejects zero or negative values.
     */
    @SerializedName("in_app_permission_once_in_days_number")
    public int inAppPermissionOnceInDaysNumber;
    @SerializedName("end_of_call_permission_once_in_days_number")
    public int endOfCallPermissionOnceInDaysNumber;
    @SerializedName("permission_in_app_image_url")
    public String permissionInAppImageUrl;
    @SerializedName("permission_end_of_call_image_url")
    public String permissionEndOfCallImageUrl;
    @SerializedName("permission_end_of_call_enabled")
    public boolean permissionEndOfCallEnabled;
    /**
     * The key is spelled "endof_call_notify" with no underscore after "end", and it must match the
     * server exactly.
     */
    @SerializedName("endof_call_notify")
    public boolean endofCallNotify;


    public int getRefreshIntervalInHours() {
        return refreshIntervalInHours;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Getter for InAppPermissionOnceInDaysNumber for the API response
     */
    public int getInAppPermissionOnceInDaysNumber() {
        return inAppPermissionOnceInDaysNumber;
    }

    /**
     * Getter for getEndOfCallPermissionOnceInDaysNumber for the API response
     */

    public int getEndOfCallPermissionOnceInDaysNumber() {
        return endOfCallPermissionOnceInDaysNumber;
    }

    /**
     * Getter for callfrequency for the API response
     */
    public int getCallFrequency() {
        return callFrequency;
    }

    /**
     * Getter for permissionInAppImageUrl for the API response
     */
    public String getPermissionInAppImageUrl() {
        return permissionInAppImageUrl;
    }

    /**
     * Getter for EndOfCallImageUrl for the API response
     */
    public String getPermissionEndOfCallImageUrl() {
        return permissionEndOfCallImageUrl;
    }

    /**
     * Getter for PermissionEndOfCallEnabled for the API response
     */
    public boolean isPermissionEndOfCallEnabled() {
        return permissionEndOfCallEnabled;
    }

    /**
     * Getter for EndofCallNotify for the API response
     */
    public boolean isEndofCallNotify() {
        return endofCallNotify;
    }
}
