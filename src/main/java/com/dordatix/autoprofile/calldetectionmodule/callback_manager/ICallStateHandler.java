/*
 * Abstract callback contract for five call events, each given the phone number;
 * DigitalStarCallStateHandler and an anonymous handler in CallDetectService implement it.
 */
package com.dordatix.autoprofile.calldetectionmodule.callback_manager;

public abstract class ICallStateHandler {
    public abstract void onIncomingCallStarted(final String number);

    public abstract void onOutgoingCallStarted(final String number);

    public abstract void onMissedCall(final String number);

    public abstract void onOutgoingCallEnded(final String number);

    public abstract void onIncomingCallEnded(final String number);
}
