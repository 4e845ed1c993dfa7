/*
 * Holds one contact's id, mobile number, name, photo URI, play rule id and selection flag as a
 * serializable value object. Equality depends only on the id and the mobile number.
 */
package com.dordatix.autoprofile.calldetectionmodule.utils;

import java.io.Serializable;

public class ContactModelDTO implements Serializable {
    public String id;
    public String mobileNumber;
    public String name;
    public String photoURI;
    public String playRuleId;
    public boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoURI() {
        return photoURI;
    }

    public void setPhotoURI(String photoURI) {
        this.photoURI = photoURI;
    }

    public String getPlayRuleId() {
        return playRuleId;
    }

    public void setPlayRuleId(String playRuleId) {
        this.playRuleId = playRuleId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mobileNumber == null) ? 0 : mobileNumber.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact class, so an instance of a subclass is never equal to a plain
        // ContactModelDTO.
        if (ContactModelDTO.class != obj.getClass())
            return false;
        ContactModelDTO other = (ContactModelDTO) obj;
        // Two null ids count as equal. Name, photo URI, play rule id and the selection flag are
        // never compared.
        if (id == null ? other.id != null : !id.equals(other.id))
            return  false;
        if (mobileNumber == null) {
            if (other.mobileNumber != null)
                return false;
        } else if (!mobileNumber.equals(other.mobileNumber))
            return false;
        return true;
    }
}
