package com.dordatix.autoprofile.digitalstarrepository.managers;

import java.util.Calendar;

/**
 * Callbacks for a call. typeOfCall uses the outgoing/incoming values.
 */
public interface IDigitalStarManager {

    public void noValidCallError();
    public void digitalStarCopyRequestForTheCall(String phoneNumber, String typeOfCall, String contactName, Calendar timeOfCall);

}
