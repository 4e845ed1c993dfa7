/*
 * Shared keys, notification ids, default banners and the two enums that the receivers and
 * NativeConnectorHandler pass between each other.
 */
package com.dordatix.autoprofile.utils;

public class AppConstants {

    //Channel Name
    public static final String CHANNEL_NAME = "Auto Profile";

    //Channel ID
    public static final String CHANNEL_ID = "10039";


    /**
     * There is one distinct notification id for each AutoProfileState except UNKNOWN.
     */
    public static final int SILENT_NOTIFICATION_ID = 786676;
    public static final int BATTERY_NOTIFICATION_ID = 786677;
    public static final int ROAMING_NOTIFICATION_ID = 786678;
    public static final int MEETING_NOTIFICATION_ID = 786679;


    /*ACTION */
    public static final String ACTION_CLICK_NOTIFICATION = "action_click_notification";
    /**
     * This action is set on the main-activity intent that processEOCN starts after a call.
     */
    public static final String ACTION_EOCN_DETECTED = "action_eocn_detected";


    /*INTENT EXTRA values */
    public static final String EXTRA_NOTIFICATION_ID = "extra:notification_id";
    public static final String EXTRA_NOTIFICATION_STATUS = "extra:notification_status";
    public static final String EXTRA_NOTIFICATION_STATE = "extra:notification_state";
    public static final String EXTRA_NOTIFICATION_PAYLOAD = "extra:notification_payload";


    /**
     * processEOCN fills these bundle keys with the call type and both numbers, and puts each
     * number's encoded key under the matching _KEY name.
     */
    public static final String EXTRA_EOCN_CALL_TYPE = "call_type";
    public static final String EXTRA_EOCN_CALLER_MSISDN = "caller_msisdn";
    public static final String EXTRA_EOCN_CALLED_MSISDN = "called_msisdn";

    public static final String EXTRA_EOCN_CALLER_MSISDN_KEY = "caller_msisdn_key";
    public static final String EXTRA_EOCN_CALLED_MSISDN_KEY = "called_msisdn_key";


    /**
     * processEOCN also writes this key, using the name returned by the ContactDetailProvider
     * lookup.
     */
    public static final String EXTRA_EOCN_CONTACT_NAME = "contact_name";
    public static final String DRAWABLE = "drawable";
    public static final String PLATFORM_DATA_APP_DEFAULT_ICON = "default_icon";
    public static final String INVALID_DRAWABLE_RESOURCE_ERROR_MESSAGE = "Invalid drawable resource";
    public static final String INVALID_ICON_ERROR_CODE = "invalid_icon";
    public static final String PLATFORM_DATA_DETECTION_REQ_PROFILE = "profile_detection";
    public static final String PLATFORM_DATA_DETECTION_REQ_CALL = "call_detection";

    /**
     * Default banner images, one for each state that has a notification id.
     */
    public static final String DEFAULT_SILENT_BANNER_IMG = "https://images.example/streaming/v3/image?target=content_url%2F12995438.jpg&item_type=content&width=100&store_id=168";
    public static final String DEFAULT_LOW_BATTERY_BANNER_IMG = "https://images.example/streaming/v3/image?target=content_url%2F50.jpg&item_type=content&width=100&store_id=168";
    public static final String DEFAULT_ROAMING_BANNER_IMG = "https://images.example/streaming/v3/image?target=content_url%2F58.jpg&item_type=content&width=100&store_id=168";
    public static final String DEFAULT_MEETING_BANNER_IMG = "https://images.example/streaming/v3/image?target=content_url%2F55.jpg&item_type=content&width=100&store_id=168";


    /**
     * isResponseAllowed maps SILENT, LOW_BATTERY, MEETING and ROAMING to tune names. UNKNOWN maps
     * to none, so a response for it is never allowed.
     */
    public enum AutoProfileState {
        SILENT,
        LOW_BATTERY,
        ROAMING,
        MEETING,
        UNKNOWN
    }

    /**
     * In isResponseAllowed only ON triggers the time-interval check, so OFF and UNKNOWN pass on
     * the enabled flag alone.
     */
    public enum AutoProfileStatus {
        ON,
        OFF,
        UNKNOWN

    }

}
