/*
 * Lists event and screen labels, each carrying a fixed string that value() returns for tracking.
 */
package app.image;

public enum TrackingEvent {

    /**
     * Phone Status
     */
    PHONE_STATUS("phone_status"),

    /**
     * Calendar Status
     */
    CALENDER_STATUS("calender_status"),
    OVERLAY("overlay"),
    /**
     * The strings are free text, not derived from the constant names: case and spacing vary, as
     * "splash page" here shows, so renaming a constant leaves its string unchanged.
     */
    SPLASH_PAGE("splash page"),
    HOME_PAGE("Home page"),
    CONTACT_VIEW_ACTIVITY("contact_view"),

    /**
     * PROFILE PAGE
     */
    PROFILE("profile_page"),
    PROFILE_TUNE("profile_tune"),

    /**
     * END OF CALL SCREEN
     */
    END_OF_CALL_SCREEN("End of Call Screen"),

    END_OF_CALL_NOTIFICATION("end_of_call_notification"),

    /**
     * CONNECT
     */
    CONNECT("Connect"),
    VIDEO("video"),
    CONTACT("contact"),
    GIF("GIF"),
    IMAGE("image"),
    ID("id"),
    INCOMING_CALL_WIDGET("incomingCall_widget"),
    OUTGOING_CALL_WIDGET("outgoingCall_widget"),
    NEW("new"),
    EXISTING("existing"),
    CLICKED("clicked"),
    CLOSED("Closed"),
    REPLAY("replay"),
    MUTE("mute"),
    UN_MUTE("un_mute"),

    RT_DOWNLOAD_SUCCESS("RT_download_success"),
    RT_DOWNLOAD_FAILURE("RT_download_ failure"),

    SHIFTED_WIDGET_POSITION("shifted position of widget"),
    APP_DEEPLINK("app deeplink"),
    WEB_URL("web url"),
    PERSONALIZED_SFUFFLE("Personalized_shuffle"),
    ACTIVITY_PAGE("activity page"),
    ;

    /**
     * Public and not final, so any code can replace a constant's string for the whole process, and
     * value() then returns the new one.
     */
    public String value;

    TrackingEvent(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }
}
