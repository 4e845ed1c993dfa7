package com.dordatix.autoprofile.digitalstarrepository.model;

/**
 * Mirrors one row of the contacts table: id is the "_id" column, contact_number is
 * "contact_number", currentTime is the "time" text, and shown is "_shown", stored as 0 or 1. The
 * constructor does not set id, so it stays 0 until setId is called.
 */
public class DigitalStarCopyContactDBDTO {
    public long id;
    public String contact_number;
    public String currentTime;
    public boolean shown;


    public DigitalStarCopyContactDBDTO(String contactNumber, boolean shown, String currentTime){
        contact_number = contactNumber;
        this.shown = shown;
        this.currentTime = currentTime;
    }

    public String getContact_number() {
        return contact_number;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public long getId() {
        return id;
    }

    public boolean isShown() {
        return shown;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
