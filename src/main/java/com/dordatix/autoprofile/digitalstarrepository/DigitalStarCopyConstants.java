/*
 * Shared string keys and values for the digital star code: preference keys such as the auth token
 * and the last-call day, and the call-type values that callers compare against the call type
 * string.
 */
package com.dordatix.autoprofile.digitalstarrepository;

public class DigitalStarCopyConstants {

  public static final String AUTH_TOKEN = "auth_token";

  /**
   * Value for call type incoming.
   */
  public static String CALL_TYPE_INCOMING = "called";
  /**
   * Value for call type outgoing.
   */
  public static String CALL_TYPE_OUTGOING = "caller";

  public static String DIGITAL_STAR_SOURCE = "digital_star_source";

  public static String CONTACT_SAVED = "contact_name";
  public static String DIGITAL_STAR_DATA_PASS = "digita_star_data_pass_to single_content";

  public static String CALL_STATE = "call_state";
  public static String RINGBACK_INTENT_EXTRA = "ringbackDTO";
  /**
   * Preference key for the day string of the last call check; when it differs from today, the
   * per-slot call counters are cleared.
   */
  public static String LAST_CALL_PREF_KEY = "last_call_time";

  public static final String PACKAGE_NAME = "PACKAGE_NAME";
  public static final String CLASS_NAME = "CLASS_NAME";

  public static final String IS_DIGITAL_STAR_ENABLED = "is_digital_star_enabled";
  public static final String LAST_DIGITAL_STAR_TIMESTAMP ="last_digital_star_timestamp";
}
