/*
 * Exercises the auto-profile plugin through its method channel M and event channel E, with
 * DartSide standing in for Dart, over tune configuration, the detection job, notifications, launch
 * intents and data reset. setUp calls freshProcess first, clearing the module's static singletons
 * and flags so nothing from an earlier test in the shared sandbox carries over. configure sends
 * the two start-up configuration calls most tests need. runJob stands in for JobScheduler running
 * AutoDetectJobService once. notification and sent read back what reached the notification manager
 * and Dart. AutoProfileRulesTest reuses several of these static members and constants.
 */
package com.dordatix.autoprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.dordatix.autoprofile.autodetectprofilerepository.AutoDetectRepositoryModuleManager;
import com.dordatix.autoprofile.autodetectprofilerepository.AutoProfileSharedPrefProvider;
import com.dordatix.autoprofile.autodetectprofilerepository.db.AutoDetectDatabaseManager;
import com.dordatix.autoprofile.autodetectprofilerepository.db.AutoProfileTuneDBUtils;
import com.dordatix.autoprofile.autodetectprofilerepository.managers.AutoProfileTuneRepository;
import com.dordatix.autoprofile.autoprofiledetection.AutoDetectJobService;
import com.dordatix.autoprofile.autoprofiledetection.AutoProfileDetectionModuleManager;
import com.dordatix.autoprofile.autoprofiledetection.provider.SharedPrefProvider;
import com.dordatix.autoprofile.receiver.AutoProfileDetectionReceiver;
import com.vallevel.baseline3_flutter.DartSide;

import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The auto-profile jobs, each from the app's start with the Dart side played by DartSide. */
@RunWith(RobolectricTestRunner.class)
public class AutoProfilePluginTest {

    /**
     * Method and event channel names; sent and the plugin's calls to Dart go through M, detection
     * events through E.
     */
    static final String M = "plugin.baseline/autoprofile/method";
    static final String E = "plugin.baseline/autoprofile/event";
    /**
     * The notification ids under which the tests look up each state's notification through
     * notification(id).
     */
    static final int SILENT = 786676, BATTERY = 786677, ROAMING = 786678;
    /**
     * Tune rows keyed by tag; trackid comes as a string, an integer and a decimal, and the integer
     * one is expected back as the string "102". Intervals are 30 minutes for silent and lowbattery
     * and 60 for roaming.
     */
    static final String TUNES = "{\"silent\":{\"trackid\":\"101\",\"interval_minutes\":30},"
            + "\"lowbattery\":{\"trackid\":102,\"interval_minutes\":30},"
            + "\"roaming\":{\"trackid\":103.0,\"interval_minutes\":60}}";

    Application app;

    /** The module's statics outlive one test in Robolectric's sandbox; a new app process has none. */
    static void freshProcess() {
        // Called first in setUp of both test classes, before the application is fetched, so each
        // singleton is rebuilt from the current test's app.
        AutoProfileDetectionModuleManager.isRunning = false;
        AutoDetectJobService.iAutoDetectStateHandler = null;
        AutoDetectJobService.lowBatteryRegistered = false;
        SharedPrefProvider.sharedPrefProvider = null;
        AutoProfileSharedPrefProvider.autoProfileSharedPrefProvider = null;
        AutoDetectDatabaseManager.sInstance = null;
        AutoProfileTuneDBUtils.dataSource = null;
        AutoDetectRepositoryModuleManager.appContext = null;
    }

    @Before
    public void setUp() {
        freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Arguments alternate key and value, with keys cast to String; an odd count throws on the last
     * key, and null values such as a null payload are kept, as HashMap allows them.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Tests compare repository output with a fresh call of this method, so the checks rest on map
     * equality, not identity.
     */
    static Map<String, Object> profiles() {
        return map("silent", map("primary_image", "https://img.example/silent.jpg"),
                "lowbattery", map("primary_image", "https://img.example/battery.jpg"),
                "roaming", map("title", "Roaming tune"));
    }

    /** Tune rows and profile list as the app sends them at start. */
    static void configure(DartSide dart) {
        // The JSON rows alone leave every tune disabled; the map sent after them is what enables
        // the tunes, as the first test shows.
        assertEquals(true, dart.call(M, "setAppConfigProfileListIds", TUNES).value);
        assertEquals(true, dart.call(M, "setAppConfigProfileListIdsWithMap", profiles()).value);
    }

    static Notification notification(int id) {
        // Returns null when nothing is posted under the id, which is how tests see a cancel.
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(nm).getNotification(id);
    }

    /** One run of the job, as JobScheduler would start it; the run over, the system destroys the service. */
    static void runJob(DartSide dart) {
        // create runs onCreate; onStartJob gets null since no JobParameters exist here. Destroying
        // afterwards unregisters what the run registered, which is why batteryReceivers reads 0
        // after a run, and idle then delivers what the run posted to the main looper, such as
        // events to Dart.
        ServiceController<AutoDetectJobService> job = Robolectric.buildService(AutoDetectJobService.class).create();
        job.get().onStartJob(null);
        job.destroy();
        dart.idle();
    }

    /** Receivers registered for the battery's state, which only a running job registers. */
    static int batteryReceivers() {
        // Counts every registered receiver whose filter includes ACTION_BATTERY_CHANGED.
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            n += w.getIntentFilter().hasAction(Intent.ACTION_BATTERY_CHANGED) ? 1 : 0;
        }
        return n;
    }

    static Intent battery(int level) {
        // With scale 100 the level reads as a percentage, e.g. battery(9) is 9%.
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    static Object sent(DartSide dart, String method) {
        // Returns the arguments of the first matching call only, or null if the plugin never made
        // that call.
        for (MethodCall call : dart.invoked(M)) {
            if (call.method.equals(method)) {
                return call.arguments;
            }
        }
        return null;
    }

    @Test
    public void profileListIdsStoreTuneRowsAndTheFirstMapEnablesThem() {
        DartSide dart = DartSide.start();
        // After the rows alone the tune exists, with its song id readable, but is not enabled.
        assertEquals(true, dart.call(M, "setAppConfigProfileListIds", TUNES).value);
        assertEquals(false, dart.call(M, "isAutoProfileEnabled", "silent").value);
        assertEquals("102", new AutoProfileTuneRepository(app).getAtoProfileSongId("lowbattery"));

        assertEquals(true, dart.call(M, "setAppConfigProfileListIdsWithMap", profiles()).value);
        assertEquals(true, dart.call(M, "isAutoProfileEnabled", "silent").value);
        assertEquals(true, dart.call(M, "isAutoProfileEnabled", "roaming").value);
        // The per-tag map is stored and returned as a map with the same entries.
        Map<?, ?> silent = (Map<?, ?>) new AutoProfileTuneRepository(app).getRBTObject("silent");
        assertEquals("https://img.example/silent.jpg", silent.get("primary_image"));

        // Only the first map enables every tune.
        dart.call(M, "updateAutoProfileTuneEnableStatus", map("tag", "silent", "status", false));
        // A later map call still answers true but keeps the disabled status set just before.
        assertEquals(true, dart.call(M, "setAppConfigProfileListIdsWithMap", profiles()).value);
        assertEquals(false, dart.call(M, "isAutoProfileEnabled", "silent").value);
        // A non-map argument is refused with false.
        assertEquals(false, dart.call(M, "setAppConfigProfileListIdsWithMap", "not a map").value);
    }

    @Test
    public void tuneEnableAndSetStatusUpdateTheRowAndNeedTagAndStatus() {
        DartSide dart = DartSide.start();
        configure(dart);
        // Only the named tag's row changes; lowbattery stays enabled.
        assertEquals(true, dart.call(M, "updateAutoProfileTuneEnableStatus", map("tag", "roaming", "status", false)).value);
        assertEquals(false, dart.call(M, "isAutoProfileEnabled", "roaming").value);
        assertEquals(true, dart.call(M, "isAutoProfileEnabled", "lowbattery").value);

        assertEquals(true, dart.call(M, "updateAutoProfileTuneSetStatus", map("tag", "lowbattery", "status", true)).value);
        assertTrue(new AutoProfileTuneRepository(app).isTuneIsSet("lowbattery"));
        // Without status, or without tag, the call answers false and the row keeps its earlier
        // value.
        assertEquals(false, dart.call(M, "updateAutoProfileTuneSetStatus", map("tag", "roaming")).value);
        assertEquals(false, dart.call(M, "updateAutoProfileTuneEnableStatus", map("status", true)).value);
        assertFalse(new AutoProfileTuneRepository(app).isTuneIsSet("roaming"));
    }

    @Test
    public void detectionReportsSilentLowBatteryAndRoamingUntilStopped() {
        DartSide dart = DartSide.start();
        configure(dart);
        // Every event sent on E is appended to this list.
        List<Object> events = dart.listen(E, null);
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Normal ringer and 80% battery as the starting state, so the first run has nothing to
        // report.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        app.sendStickyBroadcast(battery(80));

        // Only profile detection is asked for, and a pending job is expected under
        // AUTO_DETECT_JOB_ID.
        assertEquals(true, dart.call(M, "startAutoDetection", map("profile_detection", true, "call_detection", false)).value);
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(AutoProfileDetectionModuleManager.AUTO_DETECT_JOB_ID));
        assertEquals(true, dart.call(M, "isAutoDetectionRunning", null).value);

        runJob(dart); // records the ringer mode; its battery receiver goes with the service
        assertTrue(events.isEmpty());
        assertEquals(0, batteryReceivers());
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        runJob(dart);
        // The same map is expected both as the event and as the onAppNotificationShow arguments,
        // with a null payload.
        Map<String, Object> silentOn = map("state", "SILENT", "status", "ON", "payload", null);
        assertEquals(silentOn, events.get(0));
        assertEquals(silentOn, sent(dart, "onAppNotificationShow"));
        Notification n = notification(SILENT);
        // Index 1 is CANCEL, the action a later test sends to dismiss the notification.
        assertEquals("ENABLE", n.actions[0].title.toString());
        assertEquals("CANCEL", n.actions[1].title.toString());

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        runJob(dart);
        // Back to normal ringer, the notification is removed and an OFF event follows.
        assertNull(notification(SILENT));
        assertTrue(events.contains(map("state", "SILENT", "status", "OFF", "payload", null)));

        // Sticky, so a receiver registered later by the next run still receives this 9% state.
        app.sendStickyBroadcast(battery(9));
        runJob(dart); // the next run's receiver gets the battery's state
        assertNotNull(notification(BATTERY));

        // No active network while the telephony shadow reports roaming is the combination expected
        // to count as roaming.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(app.getSystemService(TelephonyManager.class)).setIsNetworkRoaming(true);
        runJob(dart);
        assertNotNull(notification(ROAMING));

        assertEquals(true, dart.call(M, "stopAutoDetection", map("profile_detection", true, "call_detection", false)).value);
        assertEquals(false, dart.call(M, "isAutoDetectionRunning", null).value);
        // Stopping cancels the pending job, not just the running flag.
        assertNull(app.getSystemService(JobScheduler.class).getPendingJob(AutoProfileDetectionModuleManager.AUTO_DETECT_JOB_ID));
    }

    @Test
    public void autoStateBroadcastToTheReceiverPostsTheNotificationWhenAllowed() {
        DartSide dart = DartSide.start();
        configure(dart);
        // An explicit component intent sent straight to the receiver, with the tag in auto_state.
        Intent lowBattery = new Intent().setComponent(new ComponentName(app, AutoProfileDetectionReceiver.class))
                .putExtra("auto_state", "lowbattery");
        app.sendBroadcast(lowBattery);
        dart.idle();
        assertEquals("Low Battery Detected", notification(BATTERY).extras.getString(Notification.EXTRA_TITLE));

        // Within the tune's 30 minutes a second detection posts nothing.
        app.getSystemService(NotificationManager.class).cancelAll();
        app.sendBroadcast(lowBattery);
        dart.idle();
        assertNull(notification(BATTERY));

        // A device language with its own casing rules reads the state all the same.
        Locale language = Locale.getDefault();
        // Under the Turkish locale "silent".toUpperCase() gives a dotted capital I, so a
        // default-locale case conversion would not yield SILENT.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertNotNull(post(dart, "silent", SILENT));
        } finally {
            Locale.setDefault(language);
        }
    }

    @Test
    public void initializeKeepsTheDefaultIconOnlyWhenItIsADrawable() {
        DartSide dart = DartSide.start();
        // Added to the engine directly so the test holds the instance and can read getDefaultIcon.
        AndroidAutoProfilePlugin plugin = new AndroidAutoProfilePlugin();
        dart.activity().getFlutterEngine().getPlugins().add(plugin);
        assertEquals(true, dart.call(M, "initialize", map("default_icon", "ic_launcher_small")).value);
        assertEquals("ic_launcher_small", plugin.getDefaultIcon());
        // A name that is no drawable still answers true, but the earlier icon is kept.
        assertEquals(true, dart.call(M, "initialize", map("default_icon", "no_such_icon")).value);
        assertEquals("ic_launcher_small", plugin.getDefaultIcon());
    }

    /** Posts a notification through the receiver, as a detection in another process would. */
    static Notification post(DartSide dart, String autoState, int id) {
        // Sends the intent, idles so the receiver runs, then returns the notification under id or
        // null.
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, AutoProfileDetectionReceiver.class))
                .putExtra("auto_state", autoState));
        dart.idle();
        return notification(id);
    }

    @Test
    public void notificationCancelActionAndTapRemoveIt() throws Exception {
        DartSide dart = DartSide.start();
        configure(dart);
        // actions[1] is CANCEL; sending its PendingIntent and idling is expected to remove the
        // notification.
        post(dart, "silent", SILENT).actions[1].actionIntent.send();
        dart.idle();
        assertNull(notification(SILENT));

        // getSavedIntent takes the intent inside the tap's PendingIntent, and newIntent delivers
        // it to the running activity; this path reports payload true.
        Intent tap = shadowOf(post(dart, "roaming", ROAMING).contentIntent).getSavedIntent();
        dart.newIntent(tap);
        assertEquals(map("state", "ROAMING", "status", "ON", "payload", true), sent(dart, "onAppNotificationClick"));
        assertNull(notification(ROAMING));
    }

    @Test
    public void launchIntentsReachDartThroughInitialize() {
        DartSide first = DartSide.start();
        configure(first);
        Intent tap = shadowOf(post(first, "silent", SILENT).contentIntent).getSavedIntent();
        // The first activity is torn down so the tap intent arrives as a cold launch, which
        // reports payload false.
        first.controller().pause().stop().destroy();

        DartSide dart = DartSide.start(tap);
        // The launch intent reaches Dart only once initialize is called.
        assertEquals(true, dart.call(M, "initialize", map("default_icon", "ic_launcher_small")).value);
        assertEquals(map("state", "SILENT", "status", "ON", "payload", false), sent(dart, "onAppNotificationClick"));
        assertNull(notification(SILENT));

        // A VIEW intent with these extras is expected to reach Dart as a payload map still holding
        // wzrk_dl.
        DartSide push = DartSide.start(new Intent(Intent.ACTION_VIEW).putExtra("wzrk_from", "CTPushNotificationReceiver")
                .putExtra("wzrk_dl", "tones://home"));
        push.call(M, "initialize", map());
        Map<?, ?> payload = (Map<?, ?>) sent(push, "cleverTapPushClickedPayloadReceived");
        assertEquals("tones://home", payload.get("wzrk_dl"));

        // A plain deep link with neither extra is reported under the deepLink key.
        DartSide link = DartSide.start(new Intent(Intent.ACTION_VIEW, Uri.parse("tones://tune/42")));
        link.call(M, "initialize", map());
        assertEquals(map("deepLink", "tones://tune/42"), sent(link, "cleverTapInAppPayLoadListener"));
    }

    @Test
    public void resetAllDataEmptiesTheTunesAndTheRepositoryState() {
        DartSide dart = DartSide.start();
        configure(dart);
        SQLiteDatabase db = AutoDetectDatabaseManager.getInstance(app).getWritableDatabase();
        // A row in another table, written straight to the database, shows that resetAllData
        // empties more than the tune rows.
        db.execSQL("INSERT INTO " + AutoDetectDatabaseManager.TABLE_INVALID_MEETINGS + " (event_id) VALUES (?)", new Object[] {"ev-1"});
        assertEquals(true, dart.call(M, "resetAllData", null).value);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, AutoDetectDatabaseManager.TABLE_INVALID_MEETINGS));

        assertEquals(false, dart.call(M, "isAutoProfileEnabled", "silent").value);
        // After the reset, neither the song id nor the profile map of a tag remains.
        assertNull(new AutoProfileTuneRepository(app).getAtoProfileSongId("silent"));
        assertNull(new AutoProfileTuneRepository(app).getRBTObject("silent"));
        // The repository starts over: the next configuration enables every tune again.
        configure(dart);
        assertEquals(true, dart.call(M, "isAutoProfileEnabled", "silent").value);
    }
}
