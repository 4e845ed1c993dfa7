package com.dordatix.autoprofile.autoprofiledetection;

/**
 * Callbacks for detected profile changes. Each pair is the ON and OFF side of one profile state.
 */
public abstract class IAutoDetectStateHandler {
    public abstract void onLowBatteryEventReceived();

    public abstract void onLowBatteryOkayEventReceived();

    public abstract void onSilentEventReceived();

    public abstract void onGeneralEventReceived();

    public abstract void onRoamingEventReceived();

    public abstract void onOutOfRoamingEventReceived();
}
