/*
 * Holds the content of one notification: an id, channel details, title, message, banner image and
 * two AppConstants values. Builder collects these through separate setters. Its build method
 * checks that the title and message are non-empty, then calls the constructor that takes every
 * field. The other fields pass through unchecked, and notificationId stays 0 if never set. The
 * bean's fields are public, so values can still change after building.
 */
package com.dordatix.autoprofile.pojo;

import android.text.TextUtils;

import com.dordatix.autoprofile.exception.InsufficientDataException;
import com.dordatix.autoprofile.utils.AppConstants;

public class NotificationBean {

    public int notificationId;

    public String channelId;

    public String channelName;

    public String title;

    public String message;

    public String bannerImage;

    public AppConstants.AutoProfileState state;

    public AppConstants.AutoProfileStatus status;

    /**
     * This no-argument constructor skips the Builder's checks and leaves every field at its
     * default: null, or 0 for the id.
     */
    public NotificationBean() {

    }

    public NotificationBean(int notificationId, String channelId, String channelName, String title, String message, String bannerImage, AppConstants.AutoProfileState state, AppConstants.AutoProfileStatus status) {
        this.notificationId = notificationId;
        this.channelId = channelId;
        this.channelName = channelName;
        this.title = title;
        this.message = message;
        this.bannerImage = bannerImage;
        this.state = state;
        this.status = status;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getMessage() {
        return message;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public AppConstants.AutoProfileState getState() {
        return state;
    }

    public AppConstants.AutoProfileStatus getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The setters return void, so each call is a separate statement rather than a chain. A Builder
     * can be reused, and each build call creates a new bean from its current fields.
     */
    public static class Builder {

        public int notificationId;

        public String channelId;

        public String channelName;

        public String title;

        public String message;

        public String bannerImage;

        public AppConstants.AutoProfileState state;

        public AppConstants.AutoProfileStatus status;

        public void setBannerImage(String bannerImage) {
            this.bannerImage = bannerImage;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setNotificationId(int notificationId) {
            this.notificationId = notificationId;
        }

        public void setState(AppConstants.AutoProfileState state) {
            this.state = state;
        }

        public void setStatus(AppConstants.AutoProfileStatus status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * TextUtils.isEmpty treats null and "" alike, so an empty title fails first and the
         * message is not checked. Whitespace such as " " passes.
         */
        public NotificationBean build() throws InsufficientDataException {

            if (TextUtils.isEmpty(title)) {
                throw new InsufficientDataException("Notification title is empty");
            }
            if (TextUtils.isEmpty(message)) {
                throw new InsufficientDataException("Notification message is empty");
            }

            return new NotificationBean(notificationId, channelId, channelName, title, message, bannerImage, state, status);
        }
    }

}
