package com.dordatix.autoprofile.digitalstarrepository.managers;

import java.util.Calendar;

/**
 * Implements both IDigitalStarManager callbacks with empty bodies, so calls made through it have
 * no effect.
 */
public class DigitalStarRepositoryManager implements IDigitalStarManager {
    @Override
    public void noValidCallError() {

    }

    @Override
    public void digitalStarCopyRequestForTheCall(String callType, String callerNumber, String calledNumber, Calendar timeOfCall) {

    }
}
