package app.connect.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model for Connect status that is also defined for the API response
 */
public class StatusResponse implements Serializable {

    /**
     * BannerHelper.isActive compares this case-insensitively and treats a null status as not
     * active.
     */
    @SerializedName("status")
    public String status;

    /**
     * Getter for status for the API response
     */
    public String getStatus() {
        return status;
    }
}
