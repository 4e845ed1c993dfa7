/*
 * Holds the shared-preference key names and the column names used for auto profile tunes.
 */
package com.dordatix.autoprofile.autodetectprofilerepository;

public class ProfileTuneSharedPrefConstants {
    /**
     * These key fields are public static but not final, so any code can reassign them and change
     * which preference entry is read or written.
     */
    public static String AUTO_PROFILE_LIST = "auto_profile_list";
    public static String MANUAL_PROFILE_LIST = "manual_profile_list";
    public static String AUTO_TAG = "auto_tag";
    public static String ROAMING_ENABLED = "enable_roaming";
    public static String SILENT_ENABLED = "enable_silent";
    public static String MEETING_ENABLED = "enable_meeting";
    public static String LOW_BATTERY_ENABLED = "enable_low_battery";
    public static String ENABLED_ALL_AUTO = "enable_all_auto";
    public static String IS_INIT_FIRST_TIME = "is_init_first_time";


    public static final String MEETING_ENABLED_LAUNCH_STATUS = "MEETING_ENABLED_LAUNCH_STATUS";

    //Auto profile tunes
    public static final String AUTO_PROFILE_TUNES_COLUMN_ID = "_id";
    public static final String AUTO_PROFILE_TUNES_COLUMN_CHART_ID = "chart_id";
    /**
     * The subtitle column maps to "tag", the same name the tune table uses for its tag column.
     */
    public static final String AUTO_PROFILE_TUNES_COLUMN_SUBTITLE = "tag";
    public static final String AUTO_PROFILE_TUNES_COLUMN_SONG_ID = "song_id";
    public static final String AUTO_PROFILE_TUNES_COLUMN_TITLE = "title";
    /**
     * This and the next constant resolve to the same column name, "img_url".
     */
    public static final String AUTO_PROFILE_TUNES_COLUMN_URL = "img_url";
    public static final String AUTO_PROFILE_TUNES_COLUMN_IMG_URL = "img_url";
    public static final String AUTO_PROFILE_TUNES_COLUMN_PRW_URL = "preview_url";
}
