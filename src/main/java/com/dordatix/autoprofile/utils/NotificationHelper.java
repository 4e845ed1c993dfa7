/*
 * Builds and posts, or cancels, the auto profile notifications for four detected states: low
 * battery, silent, meeting and roaming. handleAutoProfileDetection fills a NotificationBean for
 * the given state and status, may swap in a banner URL stored by AutoProfileTuneRepository, and
 * passes the bean to show, which builds the Android notification on the main thread. When the
 * status is not ON, it instead maps the state to its fixed id and cancels that notification. Each
 * state has one notification id, so posting again for a state replaces its earlier notification,
 * and cancelling targets only that state.
 */
package com.dordatix.autoprofile.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dordatix.autoprofile.PluginUtils;
import com.dordatix.autoprofile.R;
import com.dordatix.autoprofile.autodetectprofilerepository.managers.AutoProfileTuneRepository;
import com.dordatix.autoprofile.autoprofiledetection.AutoDetectConstants;
import com.dordatix.autoprofile.exception.InsufficientDataException;
import com.dordatix.autoprofile.pojo.NotificationBean;
import com.dordatix.autoprofile.receiver.NotificationCancelReceiver;

import com.google.gson.internal.LinkedTreeMap;

public class NotificationHelper {
    /**
     * Channel id and name are put on every bean built here; on Android O and later, show registers
     * a channel with these values before posting.
     */
    private static final String CHANNEL_ID = "10039";
    private static final String CHANNEL_NAME = "Auto Profile";

    /**
     * Creates notification
     *
     * @param context            the context
     * @param notificationConfig the notification config
     */
    public static void createAutoProfileNotification(Context context, NotificationBean notificationConfig) {
        // Only delegates to show, which posts its work to the main looper. This returns before the
        // notification is built, so exceptions inside that work never reach the caller.
        show(context, notificationConfig);
    }

    /**
     * Handle auto profile detection
     *
     * @param context          the context
     * @param autoProfileState the detected profile state
     * @param status           whether the profile was switched on or off
     * @return true if a notification was shown
     */
    public static Boolean handleAutoProfileDetection(Context context, AppConstants.AutoProfileState autoProfileState, AppConstants.AutoProfileStatus status) {
        // Stays 0 for a state with no case below. In the ON branch that leaves profileName null,
        // so nothing is shown; in the other branch removeAutoProfileNotification ignores an id of
        // 0.
        int notificationId = 0;
        NotificationBean.Builder notificationBuilder = new NotificationBean.Builder();
        notificationBuilder.setState(autoProfileState);
        notificationBuilder.setStatus(status);
        notificationBuilder.setChannelId(CHANNEL_ID);
        notificationBuilder.setChannelName(CHANNEL_NAME);
        // Only ON posts a notification; every other status falls to the else branch and cancels.
        if (status == AppConstants.AutoProfileStatus.ON) {
            String profileName = null;
            // Each case sets the repository key, the fixed notification id, the text and a default
            // banner URL for one state.
            switch (autoProfileState) {
                case LOW_BATTERY:
                    profileName = AutoDetectConstants.PROFILE_TUNES.LOWBATTERY.value();
                    notificationId = AppConstants.BATTERY_NOTIFICATION_ID;
                    notificationBuilder.setNotificationId(notificationId);
                    notificationBuilder.setTitle("Low Battery Detected");
                    notificationBuilder.setMessage("Enable low battery profile tune?");
                    notificationBuilder.setBannerImage("https://images.example/streaming/v3/image?target=content_url%2F50.jpg&item_type=content&width=100&store_id=168");
                    break;
                case SILENT:
                    profileName = AutoDetectConstants.PROFILE_TUNES.SILENT.value();
                    notificationId = AppConstants.SILENT_NOTIFICATION_ID;
                    notificationBuilder.setNotificationId(notificationId);
                    notificationBuilder.setTitle("Silent Profile Detected");
                    notificationBuilder.setMessage("Enable silent profile tune?");
                    notificationBuilder.setBannerImage("https://images.example/streaming/v3/image?target=content_url%2F12995438.jpg&item_type=content&width=100&store_id=168");
                    break;
                case MEETING:
                    profileName = AutoDetectConstants.PROFILE_TUNES.MEETING.value();
                    notificationId = AppConstants.MEETING_NOTIFICATION_ID;
                    notificationBuilder.setNotificationId(notificationId);
                    notificationBuilder.setTitle("In Meeting Profile detected");
                    notificationBuilder.setMessage("Let your caller know you are in a meeting");
                    notificationBuilder.setBannerImage("https://images.example/streaming/v3/image?target=content_url%2F55.jpg&item_type=content&width=100&store_id=168");
                    break;
                case ROAMING:
                    profileName = AutoDetectConstants.PROFILE_TUNES.ROAMING.value();
                    notificationId = AppConstants.ROAMING_NOTIFICATION_ID;
                    notificationBuilder.setNotificationId(notificationId);
                    notificationBuilder.setTitle("You are on roaming.");
                    notificationBuilder.setMessage("Enable roaming profile tune!");
                    notificationBuilder.setBannerImage("https://images.example/streaming/v3/image?target=content_url%2F58.jpg&item_type=content&width=100&store_id=168");
                    break;
                default:
                    break;
            }
            // Empty only when the state matched no case, so the method skips straight to returning
            // false.
            if (!TextUtils.isEmpty(profileName)) {
                AutoProfileTuneRepository repository = new AutoProfileTuneRepository(context);
                // When the stored object is a LinkedTreeMap with a "primary_image" entry, its value
                // replaces the banner URL set above.
                Object object = repository.getRBTObject(profileName);
                // Any other type, including null when nothing is stored, leaves the default banner
                // in place.
                if (object instanceof LinkedTreeMap) {
                    LinkedTreeMap multipleParamHashMap = (LinkedTreeMap) object;
                    System.out.println("primary_image_data: " + multipleParamHashMap.toString());
                    if (multipleParamHashMap.containsKey("primary_image")) {
                        // A present key with a null value sets a null banner, and show then skips
                        // the big picture style because TextUtils.isEmpty treats null as empty.
                        notificationBuilder.setBannerImage((String) multipleParamHashMap.get("primary_image"));
                    }
                }
                try {
                    // If build or the status update throws one of the caught types, the stack
                    // trace is printed and the method returns false. Otherwise the profile is
                    // marked as notified and true is returned, although the notification itself is
                    // still only queued on the main thread.
                    NotificationHelper.createAutoProfileNotification(context, notificationBuilder.build());
                    repository.updateNotificationStatus(profileName, true);
                    return true;
                } catch (InsufficientDataException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Maps the state to the same ids used when posting, so the matching notification is
            // cancelled.
            switch (autoProfileState) {
                case LOW_BATTERY:
                    notificationId = AppConstants.BATTERY_NOTIFICATION_ID;
                    break;
                case SILENT:
                    notificationId = AppConstants.SILENT_NOTIFICATION_ID;
                    break;
                case MEETING:
                    notificationId = AppConstants.MEETING_NOTIFICATION_ID;
                    break;
                case ROAMING:
                    notificationId = AppConstants.ROAMING_NOTIFICATION_ID;
                    break;
                default:
                    break;
            }
            removeAutoProfileNotification(context, notificationId);
        }
        // Reached after any cancel, after a caught failure, or when no state matched.
        return false;
    }

    /**
     * Cancels the notification by id
     *
     * @param notificationId the notification ID
     */
    public static void removeAutoProfileNotification(Context context, int notificationId) {
        // Ids of 0 or below are ignored, which covers the unmatched-state default of 0.
        if (notificationId > 0)
            cancel(context, notificationId);
    }

    /**
     * Cancels the notification
     *
     * @param notificationId the notification ID
     */
    public static void cancel(Context context, int notificationId) {
        // Cancelling an id with no active notification has no visible effect.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancel(notificationId);
    }

    /**
     * Displays notification
     *
     * @param context            the context
     * @param notificationConfig the notification config
     */
    public static void show(final Context context, final NotificationBean notificationConfig) {
        // A handler on the main looper makes the notification get built and posted on the UI
        // thread, whatever thread called show. The captured context and config are read only when
        // the Runnable runs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent notificationIntent = new Intent(context, PluginUtils.Companion.getMainActivityClass(context));
                notificationIntent.setAction("action_click_notification");
                // These extras let the main activity tell which state's notification was tapped
                // and whether it was an ON or OFF event.
                notificationIntent.putExtra("extra:notification_id", notificationConfig.getNotificationId());
                notificationIntent.putExtra("extra:notification_state", notificationConfig.getState().toString());
                notificationIntent.putExtra("extra:notification_status", notificationConfig.getStatus().toString());
                // Using the notification id as the request code gives each state its own
                // PendingIntent, so intents for different states are not treated as the same one
                // and their extras stay separate.
                PendingIntent openPendingIntent = PendingIntent.getActivity(context, notificationConfig.getNotificationId(), notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                Intent notificationCancelIntent = new Intent(context, NotificationCancelReceiver.class);
                notificationCancelIntent.putExtra("extra:notification_id", notificationConfig.getNotificationId());
                // This uses the same request code as the activity intent, but broadcast and
                // activity PendingIntents are kept apart, so they do not collide. The receiver
                // gets the id it should dismiss.
                PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, notificationConfig.getNotificationId(), notificationCancelIntent, PendingIntent.FLAG_IMMUTABLE);

                // DEFAULT_ALL turns on default sound, vibration and lights.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationConfig.getChannelId())
                        .setTicker(notificationConfig.getTitle())
                        .setContentTitle(notificationConfig.getTitle())
                        .setContentText(notificationConfig.getMessage())
                        .setContentIntent(openPendingIntent)
                        .setSmallIcon(R.drawable.ic_launcher_small)
                        .setAutoCancel(true)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

                // The banner URL is only checked for being non-empty. The picture itself comes
                // from a bundled drawable chosen by state, so the URL's content is not loaded
                // here.
                if (!TextUtils.isEmpty(notificationConfig.getBannerImage())) {
                    try {
                        // The silent drawable is the fallback for any state without its own case,
                        // and MEETING also uses it.
                        Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.drawable.silent);
                        // Switches on the state's toString, so these labels must match what
                        // getState().toString() returns for each constant.
                        switch (notificationConfig.getState().toString()) {
                            case "LOW_BATTERY":
                                image = BitmapFactory.decodeResource(context.getResources(), R.drawable.low_battery);
                                break;
                            case "SILENT":
                                image = BitmapFactory.decodeResource(context.getResources(), R.drawable.silent);
                                break;
                            case "MEETING":
                                image = BitmapFactory.decodeResource(context.getResources(), R.drawable.silent);
                                break;
                            case "ROAMING":
                                image = BitmapFactory.decodeResource(context.getResources(), R.drawable.roaming);
                                break;
                            default:
                                break;
                        }
                        builder.setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(image)
                                .setSummaryText(notificationConfig.getMessage()));
                    } catch (Exception ex) {
                        // A decoding or style failure leaves the notification posted without the
                        // big picture instead of aborting the post.
                        ex.printStackTrace();
                    }
                }

                // MEETING relabels the positive action, but both labels fire the same open intent
                // as tapping the notification body.
                if (openPendingIntent != null && notificationConfig.getState() == AppConstants.AutoProfileState.MEETING) {
                    builder.addAction(R.drawable.ic_enable, "Today's All Meetings".toUpperCase(), openPendingIntent);
                } else if (openPendingIntent != null) {
                    builder.addAction(R.drawable.ic_enable, "Enable".toUpperCase(), openPendingIntent);
                }
                // The cancel action sends the broadcast to NotificationCancelReceiver with the
                // notification id as an extra.
                if (deletePendingIntent != null) {
                    builder.addAction(R.drawable.ic_disable, "Cancel".toUpperCase(), deletePendingIntent);
                }

                // Channels exist only from Android O onward. Creating one again with an existing
                // id does not add a duplicate, so calling this on every post is allowed. Below O,
                // the builder's high priority and defaults set the alert behaviour instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(notificationConfig.getChannelId(),
                            notificationConfig.getChannelName(), NotificationManager.IMPORTANCE_HIGH);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                // Posting with an id that is already showing replaces that notification instead of
                // stacking a new one.
                notificationManagerCompat.notify(notificationConfig.getNotificationId(), builder.build());
            }
        });
    }
}
