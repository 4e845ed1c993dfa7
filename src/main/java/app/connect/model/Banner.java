package app.connect.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model for Connect banner that is also defined for the API response
 */
public class Banner implements Serializable {

    /**
     * These serialized names must match both the API keys and the JSON stored in the banner table,
     * which BannerHelper.syncBanners parses back into this class with Gson.
     */
    @SerializedName("id")
    public String id;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("type")
    public String type;
    @SerializedName("name")
    public String name;
    @SerializedName("navigation_description")
    public String navigationDescription;
    @SerializedName("video_url")
    public String videoUrl;
    @SerializedName("gif_url")
    public String gifUrl;
    @SerializedName("banner_id")
    public String bannerId;

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    /**
     * Getter for id of banners for the API response
     */
    public String getId(){
        return id;
    }

    /**
     * Getter for image URL of banners for the API response
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Getter for type of banners for the API response
     */
    public String getType() {
        return type;
    }

    /**
     * Getter for name of banners for the API response
     */
    public String getName() {
        return name;
    }

    /**
     * Getter for bannerId of banners for the API response
     */
    public String getBannerId() {
        return bannerId;
    }

    /**
     * Getter for navigationDescription of banners for the API response
     */
    public String getNavigationDescription() {
        return navigationDescription;
    }

    /**
     * Getter for videoURL for the API response
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Equality uses only id, imageUrl and name, and ignores type, video, gif and the other fields.
     * syncBanners therefore treats a stored banner as matching when those three agree. Classes
     * must match exactly, so a subclass instance never equals a Banner.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (Banner.class != obj.getClass())
            return false;
        Banner other = (Banner) obj;
        if (getId() == null) {
            if (other.getId() != null)
                return false;
        } else if (!getId().equals(other.getId()))
            return false;
        if (getImageUrl() == null) {
            if (other.getImageUrl() != null)
                return false;
        } else if (!getImageUrl().equals(other.getImageUrl()))
            return false;
        if (getName() == null) {
            return other.getName() == null;
        } else return getName().equals(other.getName());
    }

    /**
     * Null fields contribute 0 and each step multiplies by 31. With all four fields null: 1, 31,
     * 961, 29791, 923521.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((imageUrl == null) ? 0 : imageUrl.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }
}
