/*
 * Serializable record of one stored banner with an id, a type, its JSON text and a play count that
 * starts at 0; BannerDaoImpl maps these to the banner_id, type, bannerMarsherJson and playCount
 * columns.
 */
package connect.banner.store;

import java.io.Serializable;

public class Banner implements Serializable {

    public String bannerId;

    public String type;

    public String bannerJson;

    public int playCount;

    public String getBannerJson() {
        return bannerJson;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setBannerJson(String banner) {
        this.bannerJson = banner;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }
}
