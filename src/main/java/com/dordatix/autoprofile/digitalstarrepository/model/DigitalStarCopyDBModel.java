package com.dordatix.autoprofile.digitalstarrepository.model;

import java.util.Calendar;

/**
 * Groups one call's phone number, call type (outgoing or incoming) and time into one object. The
 * Calendar is kept by reference, not copied. If the caller changes that Calendar later, the time
 * stored here changes with it.
 */
public class DigitalStarCopyDBModel {
    public String phoneNumber;
    public String typeOfCall;
    public Calendar timeOfCall;

    public DigitalStarCopyDBModel(String number, String typeOfCall, Calendar timeOfCall){
        phoneNumber = number;
        this.typeOfCall = typeOfCall;
        this.timeOfCall = timeOfCall;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Calendar getTimeOfCall() {
        return timeOfCall;
    }

    public String getTypeOfCall() {
        return typeOfCall;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTimeOfCall(Calendar timeOfCall) {
        this.timeOfCall = timeOfCall;
    }

    public void setTypeOfCall(String typeOfCall) {
        this.typeOfCall = typeOfCall;
    }
}
