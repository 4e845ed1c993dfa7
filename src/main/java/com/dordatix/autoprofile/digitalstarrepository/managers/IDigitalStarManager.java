package com.dordatix.autoprofile.digitalstarrepository.managers;

import java.util.Calendar;

/**
 * Callbacks for a call. callType uses the outgoing/incoming values.
 */
public interface IDigitalStarManager {

    public void noValidCallError();
    public void digitalStarCopyRequestForTheCall(String callType, String callerNumber, String calledNumber, Calendar timeOfCall);

}
