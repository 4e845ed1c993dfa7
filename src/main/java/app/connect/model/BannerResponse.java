package app.connect.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Model for the list of Connect banners in the API response
 */
public class BannerResponse {

    /**
     * Null when the response has no "banners" key, so callers must check.
     */
    @SerializedName("banners")
    public List<Banner> banners;

    /**
     * Getter For banners for the API response
     */
    public List<Banner> getBanners() {
        return banners;
    }


}
