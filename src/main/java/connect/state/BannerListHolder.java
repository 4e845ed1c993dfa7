package connect.state;

import app.connect.model.Banner;

import java.util.List;

/**
 * Process-wide holder for the model Banner type, which is separate from the stored Banner. It
 * keeps the list reference itself, not a copy, and is null until setBanners is called.
 */
public class BannerListHolder {
    public static List<Banner> banners;

    public static void setBanners(List<Banner> unifiedBanners) {
        BannerListHolder.banners = unifiedBanners;
    }

    public static List<Banner> getBanners() {
        return banners;
    }
}
