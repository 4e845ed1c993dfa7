/*
 * Tests the Connect rules by calling the native side as Dart would on the connect channel, with
 * the app started through DartSide: how a subscription start date maps to a user status, and how
 * often the home and end-of-call prompts may show. The banner sync test skips DartSide and runs
 * BannerHelper.syncBanners directly against rows stored in the banner database. The base class
 * resets the shared singletons before each test, so stored rows and prefs from one test do not
 * carry into the next.
 */
package com.dordatix.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.vallevel.baseline3_flutter.DartSide;

import app.connect.model.Banner;
import app.connect.model.BannerHelper;
import app.connect.util.PrefsManager;
import connect.banner.repo.BannerRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The rules the Connect jobs rest on: status dates, banner sync, and how often the prompt shows. */
@RunWith(RobolectricTestRunner.class)
public class ConnectRulesTest extends ConnectTestBase {

    /**
     * Builds the arguments for getUserStatusForBannerRequest with a 10-day window and the labels
     * NEW and OLD, and returns the reply value; call fails the test unless the reply is a success.
     */
    Object status(String startDate) {
        Map<String, Object> args = new HashMap<>();
        args.put("userSubscriptionStartDate", startDate);
        args.put("count_of_days", 10);
        args.put("user_status_active_new", "NEW");
        args.put("user_status_active_old", "OLD");
        return call("getUserStatusForBannerRequest", args);
    }

    @Test
    public void statusIsActiveWithoutAStartDate() {
        dart = DartSide.start();
        // A null start date gives "ACTIVE", which is neither of the two labels passed in.
        assertEquals("ACTIVE", status(null));
    }

    @Test
    public void statusIsOldPastTheDays() {
        dart = DartSide.start();
        // The date is formatted with a zone offset; 20 days ago is past the 10 days in
        // count_of_days, so the OLD label comes back.
        String twentyDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z")
                .format(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(20));
        assertEquals("OLD", status(twentyDaysAgo));
    }

    @Test
    public void statusIsNullForADateThatDoesNotParse() {
        dart = DartSide.start();
        // The reply is still a success, since call asserts that, but its value is null.
        assertNull(status("yesterday"));
    }

    @Test
    public void syncDropsStaleBannersAndKeepsCurrentOnes() throws Exception {
        // A real one-byte file lets the last assertion show whether sync deletes the local video
        // of a banner it drops.
        File staleVideo = new File(app.getFilesDir(), "stale.mp4");
        Files.write(staleVideo.toPath(), new byte[] {1});
        // Three stored rows: "kept" with play count 4, "stale" with the local video, and "remote"
        // with an http video URL; the payload below lists only ids 1 and 3.
        storeBanner("kept", "{\"id\":\"1\",\"name\":\"kept\"}", 4);
        storeBanner("stale", "{\"id\":\"2\",\"name\":\"stale\",\"video_url\":\"" + staleVideo.getAbsolutePath() + "\"}", 0);
        storeBanner("remote", "{\"id\":\"3\",\"name\":\"remote\",\"video_url\":\"http://127.0.0.1:1/v.mp4\"}", 0);
        Gson gson = new Gson();
        List<Banner> payload = new ArrayList<>();
        payload.add(gson.fromJson("{\"id\":\"1\",\"name\":\"kept\",\"banner_id\":\"kept\"}", Banner.class));
        payload.add(gson.fromJson("{\"id\":\"3\",\"name\":\"remote\",\"banner_id\":\"remote\"}", Banner.class));

        List<Banner> toInsert = BannerHelper.syncBanners(payload, BannerRepository.getInstance(app).getDatabase());

        // Only "remote" is returned for insertion; "kept" is not returned because its stored row
        // stays.
        assertEquals(1, toInsert.size());
        assertEquals("remote", toInsert.get(0).getBannerId());
        // One row is left: "stale" and "remote" are both gone from the table, and "kept" keeps its
        // play count of 4.
        assertEquals(1, storedBanners().size());
        assertEquals(4, storedBanners().get("kept").getPlayCount());
        assertFalse(staleVideo.exists());
    }

    @Test
    public void homePromptShowsOncePerConfiguredDays() {
        dart = DartSide.start();
        config("{\"enabled\":true,\"in_app_permission_once_in_days_number\":3}");
        PrefsManager prefs = PrefsManager.getInstance(app);

        // With overlay permission off, the first call starts the activity with action
        // "action_home"; the second call right after starts nothing.
        call("callOverLayActivityFromHomePage", null);
        assertEquals("action_home", shadowOf(app).getNextStartedActivity().getAction());
        call("callOverLayActivityFromHomePage", null);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Two days ago is under the configured three, so nothing starts.
        prefs.putLong("overlay_in_app_permission_asked_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        call("callOverLayActivityFromHomePage", null);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Three days later it shows again, whatever the date (a year's end included).
        prefs.putLong("overlay_in_app_permission_asked_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3));
        call("callOverLayActivityFromHomePage", null);
        assertEquals("action_home", shadowOf(app).getNextStartedActivity().getAction());
        // Showing the prompt writes the current time back, here checked to within the last 60000
        // ms.
        assertTrue(prefs.getLong("overlay_in_app_permission_asked_time", 0) > System.currentTimeMillis() - 60000);
    }

    @Test
    public void endOfCallPromptWaitsItsDays() {
        dart = DartSide.start();
        // Both enabled flags are set, with a two-day interval for the end-of-call prompt.
        config("{\"enabled\":true,\"permission_end_of_call_enabled\":true,\"end_of_call_permission_once_in_days_number\":2}");
        PrefsManager.getInstance(app).putLong("overlay_call_end_permission_asked_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        // OFFHOOK followed by IDLE plays one whole call through the receiver; one day since the
        // last ask is too soon.
        receive(new Intent("android.intent.action.PHONE_STATE").putExtra("state", "OFFHOOK"));
        receive(new Intent("android.intent.action.PHONE_STATE").putExtra("state", "IDLE"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Exactly two days is enough: the interval counts as met when equal, and the prompt starts
        // with "action_eoc".
        PrefsManager.getInstance(app).putLong("overlay_call_end_permission_asked_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        receive(new Intent("android.intent.action.PHONE_STATE").putExtra("state", "OFFHOOK"));
        receive(new Intent("android.intent.action.PHONE_STATE").putExtra("state", "IDLE"));
        assertEquals("action_eoc", shadowOf(app).getNextStartedActivity().getAction());
    }
}
