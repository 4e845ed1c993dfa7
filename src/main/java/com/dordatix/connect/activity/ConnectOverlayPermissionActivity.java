/*
 * Asks the user to grant the draw-over-other-apps permission for the connect feature, adapting its
 * image and tracking to the intent action it was started with. onCreate reads the action and the
 * ConfigManager singleton before calling setupViews, which depends on both. Closing or going back
 * records when the user was asked, per action. The enable button opens the system overlay settings
 * with request code 1002, and onActivityResult checks the grant, switches the feature on,
 * schedules banner refreshes and logs two tracking events before finishing.
 */
package com.dordatix.connect.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dordatix.connect.tasks.BannerRefreshWorker;

import app.connect.model.ConnectConfig;
import app.connect.util.ConfigManager;
import app.connect.util.ConnectToggle;
import app.connect.util.PrefsManager;
import app.connect.util.WorkScheduler;
import app.connect.starter.ConnectStarter;
import app.connect.feature.LayoutRes;
import app.connect.feature.ResourceIds;
import app.connect.feature.ViewIds;
import app.image.ImageLoader;
import app.image.ImageSizes;
import app.image.TrackingEvent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ConnectOverlayPermissionActivity extends AppCompatActivity {

    public ImageView overlayImage;
    /**
     * Set in onCreate from the launching intent; setupViews, saveAskedTime and the tracking
     * methods read it, so they rely on onCreate having run first.
     */
    public String action;
    public ConfigManager configHelper;


    /**
     * When getConfig returns null, the image and both click handlers are skipped, so only back can
     * leave the screen.
     */
    public final void setupViews() {
        overlayImage = findViewById(ViewIds.img_connect_overlay_permission);
        ConnectConfig config = configHelper.getConfig(this);
        if (config != null) {
            // Actions match case-insensitively. home and profile_page share the in-app image, and
            // action_eoc uses the end-of-call image; any other action leaves the view as the
            // layout defines it.
            if (action != null && (action.equalsIgnoreCase("action_home") || action.equalsIgnoreCase("profile_page"))) {
                ImageLoader.load(overlayImage, "" + config.getPermissionInAppImageUrl(), ResourceIds.ic_overlay_permission_bg, ResourceIds.ic_overlay_permission_bg, ImageSizes.largeSize, true);
            } else if (action != null && action.equalsIgnoreCase("action_eoc")) {
                ImageLoader.load(overlayImage, "" + config.getPermissionEndOfCallImageUrl(), ResourceIds.ic_overlay_permission_bg, ResourceIds.ic_overlay_permission_bg, ImageSizes.largeSize, true);
            }

            RelativeLayout overlayClose = findViewById(ViewIds.relative_connect_overlay_permission_close);
            overlayClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the time before finishing, so the dismissal is kept for the current
                    // action.
                    saveAskedTime();
                    ConnectOverlayPermissionActivity.this.finish();
                }
            });

            TextView enableButton = findViewById(ViewIds.txt_connect_enable_permission_button);
            enableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The package: URI makes settings open this app's own overlay toggle, and
                    // request code 1002 is what onActivityResult matches on.
                    Intent overlayPermissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + ConnectOverlayPermissionActivity.this.getPackageName()));
                    ConnectOverlayPermissionActivity.this.startActivityForResult(overlayPermissionIntent, 1002);
                }
            });
        }
    }

    /**
     * Stores the current epoch milliseconds under one key per action; profile_page and any other
     * action store nothing.
     */
    public final void saveAskedTime() {
        long askedTimeInMillis = Calendar.getInstance().getTimeInMillis();
        if (action != null && action.equalsIgnoreCase("action_home")) {
            PrefsManager.getInstance(ConnectOverlayPermissionActivity.this).putLong("overlay_in_app_permission_asked_time", askedTimeInMillis);
        } else if (action != null && action.equalsIgnoreCase("action_eoc")) {
            PrefsManager.getInstance(ConnectOverlayPermissionActivity.this).putLong("overlay_call_end_permission_asked_time", askedTimeInMillis);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "ConnectOverlayPermissionActivity onActivityResult ");
        // Other request codes pass through without finishing the activity.
        if (requestCode == 1002) {
            // The no-argument Handler uses the calling thread's looper, here the main thread. A
            // zero delay runs the check after the current callback returns instead of inline.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Below Android M this runtime overlay check is skipped and the activity just
                    // finishes.
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // The grant is read from Settings.canDrawOverlays; resultCode is not
                        // consulted.
                        if (Settings.canDrawOverlays(ConnectOverlayPermissionActivity.this)) {
                            PrefsManager.getInstance(ConnectOverlayPermissionActivity.this).putBoolean("is_connect_enabled_by_user", true);
                            // Checking by name first avoids enqueuing a second banner refresh.
                            if (!WorkScheduler.isWorkRunning("banner_refresh")) {
                                Log.d("onActivityResult", "Workcheduled onActivityResult ");
                                ConnectConfig config = configHelper.getConfig(ConnectOverlayPermissionActivity.this);
                                ConnectStarter.start(ConnectOverlayPermissionActivity.this);
                                WorkScheduler.enqueueDelayedWork(BannerRefreshWorker.class, "banner_refresh", TimeUnit.HOURS, config.getRefreshIntervalInHours());
                            } else {
                                Log.d("onActivityResult", "WorkAlreadyScheduled onActivityResult ");
                            }

                            // source is set only for the three known actions; a null or other
                            // action sends the event without it.
                            HashMap<String, Object> connectPermissionEventMap = new HashMap<>();
                            if (action != null && action.equalsIgnoreCase("action_home")) {
                                connectPermissionEventMap.put("source", TrackingEvent.HOME_PAGE.value());
                            } else if (action != null && action.equalsIgnoreCase("action_eoc")) {
                                connectPermissionEventMap.put("source", TrackingEvent.END_OF_CALL_NOTIFICATION.value());
                            } else if (action != null && action.equalsIgnoreCase("profile_page")) {
                                connectPermissionEventMap.put("source", TrackingEvent.PROFILE.value());
                            }
                            connectPermissionEventMap.put("Permission_type", TrackingEvent.OVERLAY.value());
                            connectPermissionEventMap.put("permission_status", true);
                            // Sent with event code 21, carrying the overlay permission type and a
                            // granted status.
                            ConnectToggle.logEvent(ConnectOverlayPermissionActivity.this, 21, connectPermissionEventMap);

                            trackConnectFeature();
                        } else {
                            // On denial nothing is stored, not even the asked time, and the
                            // activity still finishes below.
                            Log.e("ConnectFeat", "ConnectOverlayPermissionActivity onActivityResult ");
                        }
                    }
                    // Runs for every 1002 result, granted or not.
                    ConnectOverlayPermissionActivity.this.finish();
                }
            }, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is treated like the close button, recording the asked time before the activity is
        // popped.
        saveAskedTime();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_connect_overlay_permission);
        // action may be null when the activity is started without one, so every comparison checks
        // for null first.
        action = getIntent().getAction();
        configHelper = ConfigManager.getInstance();
        setupViews();
    }

    /**
     * Uses the same source mapping as the permission event, sent with event code 24 and the
     * connect feature marked on. It is called only after a granted overlay permission.
     */
    public final void trackConnectFeature() {
        HashMap<String, Object> trackingEventMap = new HashMap<>();
        if (action != null && action.equalsIgnoreCase("action_home")) {
            trackingEventMap.put("source", TrackingEvent.HOME_PAGE.value());
        } else if (action != null && action.equalsIgnoreCase("action_eoc")) {
            trackingEventMap.put("source", TrackingEvent.END_OF_CALL_NOTIFICATION.value());
        } else if (action != null && action.equalsIgnoreCase("profile_page")) {
            trackingEventMap.put("source", TrackingEvent.PROFILE.value());
        }
        trackingEventMap.put("Feature_type", TrackingEvent.CONNECT.value());
        trackingEventMap.put("State", true);
        ConnectToggle.logEvent(this, 24, trackingEventMap);
    }
}
