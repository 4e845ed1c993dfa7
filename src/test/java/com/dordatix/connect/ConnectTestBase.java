/*
 * Shared setup for the Connect tests. Before each test it clears the static holders and turns
 * overlay permission off. After each test it ends a call through the receiver and tears Glide
 * down. Its helpers send method calls to the connect channel through DartSide and assert success.
 * They also read and write banner rows directly through the repository's DAO, filter
 * native-to-Dart calls, and poll for work on other threads. A subclass must set dart, as with
 * DartSide.start(), before it uses call, put, config, invoked or await.
 */
package com.dordatix.connect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.dordatix.connect.call.CallDetectionReceiver;
import com.vallevel.baseline3_flutter.DartSide;

import app.connect.util.PrefsManager;
import connect.banner.repo.BannerRepository;
import connect.banner.store.Banner;
import connect.state.BannerListHolder;
import io.flutter.plugin.common.MethodCall;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared setup: each test gets fresh process-wide singletons, as a new process would. */
public abstract class ConnectTestBase {

    /**
     * The method channel the Connect plugin answers on; AppTest uses the same name.
     */
    static final String CHANNEL = "plugin.baseline/connect_feature/method";

    Application app;
    /**
     * Left null here; each test that talks to the native side assigns it.
     */
    DartSide dart;

    @Before
    public void resetProcessState() {
        app = RuntimeEnvironment.getApplication();
        // Static fields outlive a single test in Robolectric, so these are cleared before any test
        // code reaches them.
        PrefsManager.instance = null;
        BannerRepository.instance = null;
        BannerListHolder.banners = null;
        // Overlay permission starts off, so the prompt rules run from the not-granted state.
        ShadowSettings.setCanDrawOverlays(false);
    }

    @After
    public void endCall() {
        // Leaves the receiver's static call state idle and the widget hidden for the next test.
        ShadowSettings.setCanDrawOverlays(false);
        receive(new Intent("android.intent.action.PHONE_STATE").putExtra("state", "OFFHOOK"));
        receive(new Intent("android.intent.action.PHONE_STATE").putExtra("state", "IDLE"));
        // Releases Glide's process-wide instance so the next test builds its own.
        Glide.tearDown();
    }

    void receive(Intent intent) {
        // A new receiver for each intent; onReceive is called directly, then the main looper is
        // idled so any work it posts runs before the caller asserts.
        new CallDetectionReceiver().onReceive(app, intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    Object call(String method, Object args) {
        DartSide.Reply reply = dart.call(CHANNEL, method, args);
        // On failure the message holds the method name and Reply.toString, for example "error CODE
        // \"text\"" or "(no reply)".
        assertTrue(method + ": " + reply, "success".equals(reply.kind));
        return reply.value;
    }

    /**
     * Sends a shared-preference key and value pair to the given method and returns the reply
     * value.
     */
    Object put(String method, String key, Object value) {
        Map<String, Object> args = new HashMap<>();
        args.put("sharedPrefKey", key);
        args.put("sharedPrefValue", value);
        return call(method, args);
    }

    void config(String json) {
        // Stores the JSON text under the key server_connect_configuration.
        put("setAppConfigConnectConfiguration", "server_connect_configuration", json);
    }

    /**
     * Writes a row straight into the DAO with type "image", without going through sync.
     */
    static void storeBanner(String id, String json, int playCount) {
        Banner row = new Banner();
        row.setBannerId(id);
        row.setType("image");
        row.setBannerJson(json);
        row.setPlayCount(playCount);
        BannerRepository.getInstance(RuntimeEnvironment.getApplication()).getDatabase().bannerDao().insert(row);
    }

    static Map<String, Banner> storedBanners() {
        Map<String, Banner> rows = new HashMap<>();
        // Keyed by banner id; if two rows share an id, the last one read wins.
        for (Banner b : BannerRepository.getInstance(RuntimeEnvironment.getApplication()).getDatabase().bannerDao().getAll()) {
            rows.put(b.getBannerId(), b);
        }
        return rows;
    }

    List<MethodCall> invoked(String channel, String method) {
        List<MethodCall> calls = new ArrayList<>();
        // Copies the matching calls out of DartSide's live list, so the result does not grow
        // afterwards.
        for (MethodCall c : dart.invoked(channel)) {
            if (c.method.equals(method)) {
                calls.add(c);
            }
        }
        return calls;
    }

    /** Waits (bounded) for work on other threads, idling the main looper meanwhile. */
    void await(String what, BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        // At most 500 rounds of 10 ms, about five seconds, idling between checks so main-looper
        // callbacks can run.
        for (int i = 0; i < 500 && !met; i++) {
            Thread.sleep(10);
            dart.idle();
            met = condition.getAsBoolean();
        }
        assertTrue("timed out waiting for " + what, met);
    }
}
