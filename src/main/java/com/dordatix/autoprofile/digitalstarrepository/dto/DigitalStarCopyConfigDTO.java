package com.dordatix.autoprofile.digitalstarrepository.dto;

import d.h.d.v.c_2;

import java.io.Serializable;

public class DigitalStarCopyConfigDTO implements Serializable {
    /**
     * Stays at 60 when the source gives no value. Callers get 60 minutes rather than 0.
     */
    @c_2("minimum_gap_in_mins")
    public int minimumGapInMins = 60;

    @c_2("purchase_mode")
    public String purchaseMode;

    @c_2("new_purchase_mode")
    public String newPurchaseMode;

    @c_2("disablefeature")
    public String disableFeature;

    /**
     * Declared as Object, so readers must check the runtime type before using the slot data.
     */
    @c_2("timeslots")
    public Object timeSlots;

    @c_2("content")
    public ContentDTO content;

    public ContentDTO getContent() {
        return content;
    }

    public String getDisableFeature() {
        return disableFeature;
    }

    public int getMinimumGapInMins() {
        return minimumGapInMins;
    }

    public String getNewPurchaseMode() {
        return newPurchaseMode;
    }

    public String getPurchaseMode() {
        return purchaseMode;
    }

    public Object getTimeSlots() {
        return timeSlots;
    }

    public void setContent(ContentDTO content) {
        this.content = content;
    }

    public void setDisableFeature(String disableFeature) {
        this.disableFeature = disableFeature;
    }

    public void setMinimumGapInMins(int minimumGapInMins) {
        this.minimumGapInMins = minimumGapInMins;
    }

    public void setNewPurchaseMode(String newPurchaseMode) {
        this.newPurchaseMode = newPurchaseMode;
    }

    public void setPurchaseMode(String purchaseMode) {
        this.purchaseMode = purchaseMode;
    }
}
