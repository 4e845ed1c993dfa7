/*
 * Exercises the Connect feature through its method channel, with DartSide playing the Flutter side
 * that starts, answers and receives calls. Each test starts that side and then checks what the
 * native code did. The checks cover the call receiver's enabled state, the stored settings and
 * banners, activities and services it started, work it enqueued, overlay windows it added, and
 * calls it made back to Dart. One test serves a video from a local HTTP server so the download
 * service can fetch it. Two tests clear static fields by reflection to start from the state of a
 * new process or an engine without an activity.
 */
package com.dordatix.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.dordatix.connect.activity.ConnectOverlayPermissionActivity;
import com.dordatix.connect.call.CallDetectionReceiver;
import com.dordatix.connect.tasks.BannerRefreshWorker;
import com.dordatix.connect.tasks.ConnectDownloadService;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.vallevel.baseline3_flutter.DartSide;
import com.vallevel.baseline3_flutter.MainActivity;

import app.connect.feature.ConnectFeaturePlugin;
import app.connect.feature.ViewIds;
import app.connect.model.Banner;
import app.connect.util.ConfigManager;
import app.connect.util.PrefsManager;
import app.connect.util.WorkScheduler;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugins.GeneratedPluginRegistrant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The jobs of the Connect channel, each from the app's start with the Dart side played by DartSide. */
@RunWith(RobolectricTestRunner.class)
public class ConnectJobsTest extends ConnectTestBase {

    /**
     * The refresh interval of 6 hours is read back in two places: from ConfigManager, and as the
     * refresh work's initial delay.
     */
    static final String ENABLED_CONFIG = "{\"enabled\":true,\"refresh_interval_in_hours\":6,"
            + "\"in_app_permission_once_in_days_number\":3,\"permission_end_of_call_enabled\":true,"
            + "\"end_of_call_permission_once_in_days_number\":2}";

    @Test
    public void startAndStopToggleTheCallReceiver() {
        dart = DartSide.start();
        ComponentName receiver = new ComponentName(app, CallDetectionReceiver.class);
        assertEquals(true, call("startConnectFeature", null));
        // Starting enables the manifest receiver and stopping disables it again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        assertEquals(true, call("stopConnectFeature", null));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
    }

    @Test
    public void settingsAreWrittenAndReadBack() {
        dart = DartSide.start();
        assertEquals(true, put("writeSharedStringValue", "s", "text"));
        assertEquals(true, put("writeSharedBooleanValue", "connect_enabled", true));
        assertEquals(true, put("writeSharedIntValue", "i", 7));
        assertEquals("text", call("getSharedString", "s"));
        assertEquals(true, call("getSharedBoolean", "connect_enabled"));
        // This call is made with the key but reports only true.
        assertEquals(true, call("onPhoneStatePermissionDenied", "connect_enabled"));
        assertEquals(7, PrefsManager.getInstance(app).getInt("i", 0));
        // Returns two booleans. The second stays false until the user flag, the overlay setting
        // and the phone-state permission are all set just below.
        assertEquals(Arrays.asList(true, false), call("getSharedPrefBoolValue", "connect_enabled"));

        put("writeSharedBooleanValue", "is_connect_enabled_by_user", true);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(Arrays.asList(true, true), call("getSharedPrefBoolValue", "connect_enabled"));

        config(ENABLED_CONFIG);
        // Written through config, the refresh interval can be read back from ConfigManager.
        assertEquals(6, ConfigManager.getInstance().getConfig(app).getRefreshIntervalInHours());
        put("setUserSelectedConnectConfiguration", "user_connect_configuration", "{\"a\":1}");
        put("setUserSubscriptionDTO", "user_subscription_dto", "{\"status\":\"active\"}");
        assertEquals("{\"a\":1}", call("getSharedString", "user_connect_configuration"));
        assertEquals("{\"status\":\"active\"}", call("getSharedString", "user_subscription_dto"));
    }

    @Test
    public void userStatusIsNewWithinTheDays() {
        dart = DartSide.start();
        Map<String, Object> args = new HashMap<>();
        // The subscription began two days ago, inside the 10-day window, so the status is the
        // "new" value. The format carries the time zone so that the date can be parsed back.
        args.put("userSubscriptionStartDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z")
                .format(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)));
        args.put("count_of_days", 10);
        args.put("user_status_active_new", "NEW");
        args.put("user_status_active_old", "OLD");
        assertEquals("NEW", call("getUserStatusForBannerRequest", args));
    }

    @Test
    public void drawOverlayCheckFollowsTheSetting() {
        dart = DartSide.start();
        assertEquals(false, call("checkIfSettingcanDrawOverLay", null));
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(true, call("checkIfSettingcanDrawOverLay", null));
    }

    @Test
    public void initializeSendsTheLinkStoredAnalyticsAndThePendingRequest() throws Exception {
        // Before the app's channel exists (a new process), analytics are stored.
        java.lang.reflect.Field channel = ConnectFeaturePlugin.class.getDeclaredField("methodChannel");
        channel.setAccessible(true);
        channel.set(null, null);
        HashMap<String, Object> data = new HashMap<>();
        data.put("source", "Home page");
        ConnectFeaturePlugin.sendAnalyticsEvent(app, 21, data);
        // A request left pending from a call; initialize must send it and clear the flag.
        PrefsManager.getInstance(app).putBoolean("request_banner_api_after_call", true);

        // Opening the app with a banner link is what produces the onConnectBannerClick checked
        // below.
        dart = DartSide.start(new Intent("connect_banner_action", Uri.parse("app://banner/7")));
        // The answers are registered before initialize, so the calls it makes back are answered.
        dart.answer(CHANNEL, "executeBannerRequest", "{\"banners\":[]}");
        dart.answer(CHANNEL, "sendAnalyticsEvents", true);
        assertEquals(true, call("initialize", null));

        MethodCall click = invoked("connect_feature", "onConnectBannerClick").get(0);
        assertEquals("app://banner/7", ((Map<?, ?>) click.arguments).get("extra_connect_deep_link"));
        Map<?, ?> event = (Map<?, ?>) invoked(CHANNEL, "sendAnalyticsEvents").get(0).arguments;
        assertEquals(21, event.get("eventName"));
        assertEquals(data, event.get("eventData"));
        // The stored event is removed once it is sent.
        assertNull(PrefsManager.getInstance(app).getString("connectEventData", null));
        assertEquals(1, invoked(CHANNEL, "executeBannerRequest").size());
        assertFalse(PrefsManager.getInstance(app).getBoolean("request_banner_api_after_call", true));
    }

    @Test
    public void bannerRequestStoresBannersAndDownloadsVideos() throws Exception {
        byte[] video = "not really a video".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port; the URL below is built from the port it chose.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", ex -> {
            ex.sendResponseHeaders(200, video.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(video);
            }
        });
        server.start();
        try {
            String videoUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
            dart = DartSide.start();
            dart.answer(CHANNEL, "executeBannerRequest", "{\"banners\":["
                    + "{\"id\":\"1\",\"banner_id\":\"b1\",\"name\":\"clip\",\"video_url\":\"" + videoUrl + "\"},"
                    + "{\"id\":\"2\",\"banner_id\":\"b2\",\"name\":\"pic\",\"image_url\":\"http://127.0.0.1:1/p.png\"}]}");
            ConnectFeaturePlugin.fireBannerRequest();
            dart.idle();

            Intent[] started = new Intent[1];
            // The started service is captured while waiting, since getNextStartedService consumes
            // it.
            await("download service start", () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
            assertEquals(ConnectDownloadService.class.getName(), started[0].getComponent().getClassName());
            assertEquals("image", storedBanners().get("b2").getType());

            ServiceController<ConnectDownloadService> service =
                    Robolectric.buildService(ConnectDownloadService.class, started[0]).create().startCommand(0, 1);
            // The service stops itself when it has finished, which marks the download as done.
            await("download", () -> shadowOf(service.get()).isStoppedBySelf());

            Banner stored = new Gson().fromJson(storedBanners().get("b1").getBannerJson(), Banner.class);
            // After the download, the stored banner's video URL points to a local file holding the
            // served bytes rather than the remote address.
            assertNotEquals(videoUrl, stored.getVideoUrl());
            assertArrayEquals(video, Files.readAllBytes(new File(stored.getVideoUrl()).toPath()));
        } finally {
            // The server is stopped even when an assertion fails, so its port and thread do not
            // leak into other tests.
            server.stop(0);
        }
    }

    @Test
    public void overlayScreenOpensAndItsResultStartsConnect() {
        dart = DartSide.start();
        config(ENABLED_CONFIG);
        dart.answer(CHANNEL, "executeBannerRequest", "{\"banners\":[]}");
        // With the overlay not allowed, this answers PERMISSION_DENIED and starts the activity
        // with action "action_home".
        assertEquals(PackageManager.PERMISSION_DENIED, call("askOverLayPermissionFromHomePage", null));
        assertEquals("action_home", shadowOf(app).getNextStartedActivity().getAction());
        call("callOverLayActivityFromHomePage", null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(ConnectOverlayPermissionActivity.class.getName(), home.getComponent().getClassName());
        call("onPhoneStatePermissionGranted", null);
        assertEquals("profile_page", shadowOf(app).getNextStartedActivity().getAction());
        // The time is stored under the key passed in, and the assertion below reads it from there.
        call("onPhoneStatePermissionAlreadyGranted", "phone_granted_time");
        assertEquals("profile_page", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(PrefsManager.getInstance(app).getLong("phone_granted_time", -1) > 0);

        // Close records the asked time.
        PrefsManager.getInstance(app).putLong("overlay_in_app_permission_asked_time", -1);
        ConnectOverlayPermissionActivity closed = Robolectric.buildActivity(ConnectOverlayPermissionActivity.class, home).setup().get();
        closed.findViewById(ViewIds.relative_connect_overlay_permission_close).performClick();
        assertTrue(closed.isFinishing());
        assertTrue(PrefsManager.getInstance(app).getLong("overlay_in_app_permission_asked_time", -1) > 0);

        // Enable: the user grants the permission in the system screen and comes back.
        ConnectOverlayPermissionActivity screen = Robolectric.buildActivity(ConnectOverlayPermissionActivity.class, home).setup().get();
        screen.findViewById(ViewIds.txt_connect_enable_permission_button).performClick();
        // The request for the system settings screen is taken here and answered with RESULT_OK
        // once the overlay setting is on.
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
        dart.idle();

        assertTrue(screen.isFinishing());
        assertTrue(PrefsManager.getInstance(app).getBoolean("is_connect_enabled_by_user", false));
        WorkInfo work = workInfo();
        // Enabling enqueues the banner refresh with the config's 6-hour delay.
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        assertEquals(TimeUnit.HOURS.toMillis(6), work.getInitialDelayMillis());
        assertEquals(1, invoked(CHANNEL, "executeBannerRequest").size());
        List<MethodCall> events = invoked(CHANNEL, "sendAnalyticsEvents");
        // The two analytics events are expected in this order.
        assertEquals(21, ((Map<?, ?>) events.get(0).arguments).get("eventName"));
        assertEquals(24, ((Map<?, ?>) events.get(1).arguments).get("eventName"));
    }

    @Test
    public void outgoingCallShowsTheLeastPlayedBanner() throws Exception {
        dart = DartSide.start();
        config(ENABLED_CONFIG);
        call("startConnectFeature", null);
        put("writeSharedBooleanValue", "is_connect_enabled_by_user", true);
        ShadowSettings.setCanDrawOverlays(true);
        // "rare" starts at the lower count, so it is the one shown, and one show takes its count
        // to 1.
        storeBanner("often", "{\"id\":\"o\",\"image_url\":\"http://127.0.0.1:1/o.png\"}", 5);
        storeBanner("rare", "{\"id\":\"r\",\"image_url\":\"http://127.0.0.1:1/r.png\",\"navigation_description\":\"app://r\"}", 0);
        // Overlay widgets are added through the window manager, so its shadow lists what is on
        // screen.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(android.content.Context.WINDOW_SERVICE));

        receive(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        assertEquals(1, storedBanners().get("rare").getPlayCount());
        widget(windows).findViewById(ViewIds.cancel_button).performClick();
        // Cancel removes the widget's window.
        assertNull(widget(windows));
        await("Closed event", () -> !invoked(CHANNEL, "sendAnalyticsEvents").isEmpty());
        Map<?, ?> closed = (Map<?, ?>) ((Map<?, ?>) invoked(CHANNEL, "sendAnalyticsEvents").get(0).arguments).get("eventData");
        assertEquals("Closed", closed.get("action_type"));

        // The next call shows it again; a click opens the app with the banner's link.
        receive(new Intent("android.intent.action.PHONE_STATE").putExtra("state", "OFFHOOK"));
        receive(new Intent("android.intent.action.PHONE_STATE").putExtra("state", "IDLE"));
        receive(new Intent("android.intent.action.PHONE_STATE").putExtra("state", "OFFHOOK"));
        widget(windows).findViewById(ViewIds.image_view).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The click's intent goes to the Dart side, which reports the banner's navigation link.
        dart.newIntent(open);
        MethodCall click = invoked("connect_feature", "onConnectBannerClick").get(0);
        assertEquals("app://r", ((Map<?, ?>) click.arguments).get("extra_connect_deep_link"));

        // A call's end without the overlay permission asks for it.
        ShadowSettings.setCanDrawOverlays(false);
        // A call's end without the overlay permission starts the "action_eoc" screen instead of a
        // widget.
        receive(new Intent("android.intent.action.PHONE_STATE").putExtra("state", "IDLE"));
        assertEquals("action_eoc", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void refreshWorkerFiresTheBannerRequest() throws Exception {
        dart = DartSide.start();
        dart.answer(CHANNEL, "executeBannerRequest", "{\"banners\":[]}");
        // Enqueued under the tag "banner_refresh", which workInfo looks up.
        WorkScheduler.enqueueDelayedWork(BannerRefreshWorker.class, "banner_refresh", TimeUnit.HOURS, 6);
        WorkInfo work = workInfo();
        // The test driver marks the constraints and the initial delay as met, so the worker runs
        // now instead of after 6 hours.
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.getId());
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(work.getId());
        dart.idle();
        assertEquals(WorkInfo.State.SUCCEEDED, workInfo().getState());
        assertEquals(1, invoked(CHANNEL, "executeBannerRequest").size());

        // Dart may answer with no result at all: nothing is stored and nothing breaks.
        dart.answer(CHANNEL, "executeBannerRequest", null);
        ConnectFeaturePlugin.fireBannerRequest();
        dart.idle();
        assertEquals(2, invoked(CHANNEL, "executeBannerRequest").size());
        assertTrue(storedBanners().isEmpty());
    }

    @Test
    public void initializeFromAnEngineWithoutActivityAnswersTrue() throws Exception {
        // Clearing the static activity makes the plugin run as if no activity is attached.
        java.lang.reflect.Field activity = ConnectFeaturePlugin.class.getDeclaredField("activity");
        activity.setAccessible(true);
        activity.set(null, null);
        FlutterEngine background = new FlutterEngine(app);
        // A separate engine with every plugin registered, as a background engine would have.
        GeneratedPluginRegistrant.registerWith(background);

        Object[] reply = new Object[1];
        background.getDartExecutor().sendFromDart(CHANNEL, new MethodCall("initialize", null), r -> reply[0] = r);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The reply arrives after the main looper runs and must be a one-element array holding
        // true.
        assertArrayEquals(new Object[] {true}, (Object[]) reply[0]);
    }

    /** The call widget among the windows shown, or null. */
    static View widget(ShadowWindowManagerImpl windows) {
        // The widget is recognised by containing the cancel button. When no window has one, null
        // is returned, which the test uses to check it closed.
        for (View view : windows.getViews()) {
            if (view.findViewById(ViewIds.cancel_button) != null) {
                return view;
            }
        }
        return null;
    }

    WorkInfo workInfo() {
        try {
            // Exactly one work item with this tag is expected. Exceptions from the future are
            // turned into an AssertionError so that the test fails.
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag("banner_refresh").get();
            assertEquals(1, infos.size());
            return infos.get(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
