/*
 * Mutable event pairing a CALL_STATE with a phone number, which DigitalStarCallStateHandler posts
 * on the EventBus when a local handler is registered. The constructor takes the state first, then
 * the number, and both fields are public as well as reachable through getters and setters.
 */
package com.dordatix.autoprofile.calldetectionmodule.events;

import com.dordatix.autoprofile.calldetectionmodule.GlobalConfigConstants;

public class LocalCallStateDataEvent {

    public String number;
    public GlobalConfigConstants.CALL_STATE call_state;

    public LocalCallStateDataEvent(GlobalConfigConstants.CALL_STATE call_state,String number) {
        this.call_state = call_state;
        this.number = number;
    }

    public GlobalConfigConstants.CALL_STATE getCall_state() {
        return call_state;
    }

    public String getNumber() {
        return number;
    }

    public void setCall_state(GlobalConfigConstants.CALL_STATE call_state) {
        this.call_state = call_state;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
