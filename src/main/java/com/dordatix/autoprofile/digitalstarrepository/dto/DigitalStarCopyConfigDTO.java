package com.dordatix.autoprofile.digitalstarrepository.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson binds the feature config's JSON keys to these fields and nests the "content" object as a
 * ContentDTO. The class has only the implicit no-argument constructor, so Gson runs the field
 * initializers and minimumGapInMins stays at 60 when the key is absent. timeSlots is typed Object,
 * so Gson fills it with whatever JSON shape arrives, such as a list of maps, and no getter here
 * converts it. It has no setter and is set only by deserialization or direct field access.
 */
public class DigitalStarCopyConfigDTO implements Serializable {
    @SerializedName("minimum_gap_in_mins")
    public int minimumGapInMins = 60;

    @SerializedName("purchase_mode")
    public String purchaseMode;

    @SerializedName("new_purchase_mode")
    public String newPurchaseMode;

    @SerializedName("disablefeature")
    public String disableFeature;

    @SerializedName("timeslots")
    public Object timeSlots;

    @SerializedName("content")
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
