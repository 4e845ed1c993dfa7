/*
 * Defines two string constants and an enum of five call states whose value text matches each
 * constant's own name, so value() and name() return the same string.
 */
package com.dordatix.autoprofile.calldetectionmodule;

public class GlobalConfigConstants {
    public  static final String RECENT_CALL_STATE = "call_state";
    public  static final String CALL_NUMBER= "call_number";

   public enum CALL_STATE {

       ON_INCOMING_START("ON_INCOMING_START"),
       ON_INCOMING_END("ON_INCOMING_END"),
       ON_OUTGOING_START("ON_OUTGOING_START"),
       ON_OUTGOING_END("ON_OUTGOING_END"),
       ON_MISSED_CALL("ON_MISSED_CALL");

        public String value;
        CALL_STATE (String value) {
            this.value = value;
        }
        public String value () {
            return this.value;
        }
   }
}
