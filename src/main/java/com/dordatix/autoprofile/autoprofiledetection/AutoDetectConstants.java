/*
 * Gathers the preference keys, intent extra keys and enums shared by the detection job and the
 * detection service.
 */
package com.dordatix.autoprofile.autoprofiledetection;

public class AutoDetectConstants {

    public static final String IS_AUTO_DETECT_ENABLED = "is_auto_detect_enabled";
    public static final String SILENT_ON_AUTODETECT_STATE = "previous_silent_auto_state";
    /**
     * Last roaming state the job reported; each run compares the current state with it so events
     * fire only on transitions.
     */
    public static final String ROAMING_ON_AUTODETECT_STATE = "previous_roaming_auto_state";
	public static final String PACKAGE_NAME="PACKAGE_NAME";
	public static final String CLASS_NAME="CLASS_NAME";
	public static final String PREVIOUS_SILENT_AUTO_STATE="previous_silent_state";
	public static final String AUTO_STATE = "auto_state";
	public static final String HANDLER_STATE = "handler_state";
	/**
	 * Ringer mode seen on the previous run; -1, the default the job reads, means none stored yet.
	 */
	public static final String KEY_PREVIOUS_RINGER_MODE = "previousRingingMode";
	public static final String KEY_NOTIF_ID_SILENT = "notifIdSilentMode";

    /**
     * Intent extra carrying a PROFILE_TUNES value; ENABLED_ALL_AUTO is a boolean extra asking
     * AutoDetectService to enable every receiver.
     */
    public static String AUTO_PROFILE_TAG="auto_tag";
    public static String ENABLED_ALL_AUTO="enable_all";


	public enum AUTO_DETECT_STATES {
		ON_SILENT_MODE,
		ON_NORMAL_RINGING_MODE,
		ON_LOW_BATTERY,
		ON_NORMAL_BATTERY,
		ON_ROAMING_NETWORK,
		ON_NORMAL_NETWORK
	}

    /**
     * Only SILENT, LOWBATTERY and ROAMING select a receiver in AutoDetectService; value() gives
     * the lowercase string.
     */
    public enum PROFILE_TUNES {
        SILENT("silent"),
        LOWBATTERY("lowbattery"),
        LOW_BATTERY_OKAY("low_battery_okay"),
        ROAMING("roaming"),
        ROAMING_OUT("roaming_out"),
        GENERAL("general"),
        MEETING("meeting");
        public String value;

        private PROFILE_TUNES(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }

    }

}
