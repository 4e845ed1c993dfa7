/*
 * Helpers for the Connect models. syncBanners reconciles a fresh banner list against the rows
 * stored through AppDatabase, getSubscriptionStatus picks a status label from a payload map using
 * parseDate, and isActive reads a StatusResponse. All methods are static and keep no state of
 * their own, while syncBanners changes both the database and the list it is given.
 */
package app.connect.model;

import com.dordatix.connect.database.AppDatabase;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BannerHelper {

    /**
     * Removes banners already stored in the DB from the payload and deletes stored banners
     * (and their local video files) that are no longer current
     */
    public static List<Banner> syncBanners(List<Banner> inPayload, AppDatabase dbClient) {
        // Every stored row holds a banner as JSON, which is decoded below with Gson into this
        // package's Banner.
        List<connect.banner.store.Banner> banners = dbClient.bannerDao().getAll();

        if (banners!=null && banners.size()!=0) {

            Gson gson = new Gson();

            for (connect.banner.store.Banner s : banners) {
                Banner banner = gson.fromJson(s.getBannerJson(), Banner.class);
                boolean hasVideoUrl = !(banner.getVideoUrl() == null || !banner.getVideoUrl().contains("http"));
                // Banner.equals compares id, imageUrl and name, so a payload entry matching those
                // is dropped as already stored, unless the stored copy has a video URL containing
                // http.
                if (inPayload.contains(banner) && !hasVideoUrl) {
                    inPayload.remove(banner);
                } else{
                    // Otherwise the stored row is deleted and its videoUrl is treated as a local
                    // file path; any failure while deleting that file is printed and skipped.
                    dbClient.bannerDao().delete(s);
                    try {
                        File file = new File(banner.getVideoUrl());
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The list passed in, reduced in place.
        return inPayload;
    }

    /**
     * Returns the user status depending on whether the subscription is older than the given count of days
     */
    public static String getSubscriptionStatus(Map<String, Object> payload){
        String userSubscriptionStartDateStr = (String) payload.get("userSubscriptionStartDate");
        int countOfDays = (int) payload.get("count_of_days");

        String userStatusActiveNewStr = (String) payload.get("user_status_active_new");
        String userStatusActiveOldStr = (String) payload.get("user_status_active_old");

        // Default when no start date is given or either status label is missing.
        String statusStr = "ACTIVE";

        if (userSubscriptionStartDateStr != null) {
            Date userSubscriptionStartDate = null;
            try {
                userSubscriptionStartDate = parseDate(userSubscriptionStartDateStr, "yyyy-MM-dd hh:mm:ss Z");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // A date that parseDate could not read yields null rather than a status.
            if (userSubscriptionStartDate == null) {
                return null;
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(userSubscriptionStartDate);

            Calendar newCal = Calendar.getInstance();
            long subscriptionPeriod = newCal.getTimeInMillis() - calendar.getTimeInMillis();

            if (userStatusActiveNewStr != null && userStatusActiveOldStr != null) {
                // Elapsed time is counted in whole days by integer division: 10.5 days elapsed
                // gives 10, and with count_of_days 10 that is not greater, so the new status is
                // chosen; 11 days gives the old one.
                if ((subscriptionPeriod / (1000 * 60 * 60 * 24) > countOfDays)) {
                    // the subscription is expired
                    statusStr = userStatusActiveOldStr;
                }
                else {
                    statusStr = userStatusActiveNewStr;
                }

            }
        }
        return statusStr;
    }

    /**
     * Parses the date with the given pattern, returns null if it cannot be parsed
     */
    public static Date parseDate(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date dateStr = null;
        try {
            dateStr = format.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * Checks whether the status is active or not
     */
    public static boolean isActive(StatusResponse status) {
        boolean isActive = false;
        if (status != null && status.getStatus() != null) {
            // Case-insensitive; any other value, and a null status, leave the result false.
            if (status.getStatus().equalsIgnoreCase("active") || status.getStatus().equalsIgnoreCase("activationpending")) {
                isActive = true;
            } else if (status.getStatus().equalsIgnoreCase("new_user")) {
                isActive = false;
            } else if (status.getStatus().equalsIgnoreCase("canceled")) {
                isActive = false;
            }
        }
        return isActive;
    }
}
