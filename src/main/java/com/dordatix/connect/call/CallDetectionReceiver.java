package com.dordatix.connect.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;

import app.connect.feature.AppLaunchHelper;
import app.connect.model.Banner;
import app.connect.model.ConnectConfig;
import app.connect.util.ConfigManager;
import app.connect.util.ConnectToggle;
import app.connect.util.PrefsManager;
import app.image.DebugLog;
import com.dordatix.connect.activity.ConnectOverlayPermissionActivity;

import connect.banner.repo.BannerRepository;

import java.util.List;

/**
 * Manifest receiver of Connect, enabled and disabled by ConnectToggle. An outgoing call shows the
 * least played stored banner in DialorWidget; the call's end hides it, shows it again when the
 * config asks for an end-of-call notify, and may ask for the overlay permission.
 */
public class CallDetectionReceiver extends BroadcastReceiver {

    public static final String TAG = CallDetectionReceiver.class.getSimpleName();

    /**
     * How long the widget stays before it hides by itself.
     */
    public static final long HIDE_DELAY_MILLIS = 30000;

    public enum CallState {
        OUTGOING,
        END_OF_OUTGOING
    }

    // Static because the system makes a new receiver object for every broadcast.
    private static String lastPhoneState = TelephonyManager.EXTRA_STATE_IDLE;
    private static boolean outgoingCall;
    private static boolean requestBannerAfterCall;
    private static final Handler hideHandler = new Handler(Looper.getMainLooper());
    private static final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            DialorWidget.getInstance().hide();
        }
    };

    /**
     * The next call end records the pending banner request, which the plugin's initialize fires.
     */
    public static void requestBannerAfterCall() {
        requestBannerAfterCall = true;
    }

    public static void cancelHideTimer() {
        hideHandler.removeCallbacks(hideRunnable);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();
        String action = intent.getAction();
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            onOutgoingCall(appContext);
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // The same state can arrive twice (with and without the number); only changes count.
            if (state == null || state.equals(lastPhoneState)) {
                return;
            }
            String previousState = lastPhoneState;
            lastPhoneState = state;
            // Off-hook straight from idle is an outgoing call; from ringing it is an answered one.
            if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) && TelephonyManager.EXTRA_STATE_IDLE.equals(previousState)) {
                onOutgoingCall(appContext);
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                onCallEnded(appContext);
            }
        }
    }

    private void onOutgoingCall(Context context) {
        // NEW_OUTGOING_CALL and the off-hook state both report the same call.
        if (outgoingCall) {
            return;
        }
        outgoingCall = true;
        showBanner(context, CallState.OUTGOING);
    }

    private void onCallEnded(Context context) {
        boolean wasOutgoing = outgoingCall;
        outgoingCall = false;
        cancelHideTimer();
        DialorWidget.getInstance().hide();
        PrefsManager prefs = PrefsManager.getInstance(context);
        if (requestBannerAfterCall) {
            requestBannerAfterCall = false;
            prefs.putBoolean("request_banner_api_after_call", true);
        }
        ConnectConfig config = ConfigManager.getInstance().getConfig(context);
        if (config == null) {
            return;
        }
        if (!canDrawOverlays(context)) {
            long askedTime = prefs.getLong("overlay_call_end_permission_asked_time", -1);
            if (config.isPermissionEndOfCallEnabled() && (askedTime == -1 || ConnectToggle.daysPassed(askedTime, config.getEndOfCallPermissionOnceInDaysNumber()))) {
                prefs.putLong("overlay_call_end_permission_asked_time", ConnectToggle.currentTimeMillis());
                Intent permissionIntent = new Intent(context, ConnectOverlayPermissionActivity.class);
                permissionIntent.setAction("action_eoc");
                permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(permissionIntent);
            }
        } else if (wasOutgoing && config.isEndofCallNotify()) {
            showBanner(context, CallState.END_OF_OUTGOING);
        }
    }

    private static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context);
    }

    private void showBanner(final Context context, CallState callState) {
        if (!ConfigManager.getInstance().isConnectEnabled(context)
                || !PrefsManager.getInstance(context).getBoolean("is_connect_enabled_by_user", false)
                || !canDrawOverlays(context)) {
            return;
        }
        BannerRepository repository = BannerRepository.getInstance(context);
        // Least played first.
        List<connect.banner.store.Banner> stored = repository.loadBanners(repository.getDatabase());
        if (stored == null || stored.isEmpty()) {
            DebugLog.debug(TAG, "No stored banner");
            return;
        }
        connect.banner.store.Banner row = stored.get(0);
        final Banner banner = new Gson().fromJson(row.getBannerJson(), Banner.class);
        if (banner == null) {
            return;
        }
        DialorWidget.getInstance().show(context, banner, new DialorWidget.WidgetActionListener() {
            @Override
            public void onVideoClicked() {
                openBanner(context, banner);
            }

            @Override
            public void onImageClicked() {
                openBanner(context, banner);
            }

            @Override
            public void onGifClicked() {
                openBanner(context, banner);
            }
        }, callState);
        // The insert replaces the row by banner_id, so this only raises the play count.
        row.setPlayCount(row.getPlayCount() + 1);
        repository.getDatabase().bannerDao().insert(row);
        cancelHideTimer();
        hideHandler.postDelayed(hideRunnable, HIDE_DELAY_MILLIS);
    }

    /**
     * Opens the app's launch activity with the banner's link; the plugin hands it to Dart as
     * onConnectBannerClick.
     */
    private static void openBanner(Context context, Banner banner) {
        cancelHideTimer();
        DialorWidget.getInstance().hide();
        Class<?> launchActivity = AppLaunchHelper.Companion.getLaunchActivityClass(context);
        if (launchActivity == null) {
            return;
        }
        Intent intent = new Intent(context, launchActivity);
        intent.setAction("connect_banner_action");
        if (banner.getNavigationDescription() != null) {
            intent.setData(Uri.parse(banner.getNavigationDescription()));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
