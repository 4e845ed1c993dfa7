/*
 * Checks the detection rules below the channel layer by calling NativeConnectorHandler, the
 * repository, the receivers and the state handlers directly. setUp clears the statics through
 * AutoProfilePluginTest.freshProcess, loads the shared TUNES rows and enables every tune, so each
 * test starts with configured, enabled tunes and no notification time recorded. allowed wraps
 * isResponseAllowed, which the first test shows also stamps the time when an ON event passes, and
 * shownMinutesAgo writes that stamp directly to place the last notification a chosen number of
 * minutes back. idle runs the main looper so work posted by handlers is done before notifications
 * are checked.
 */
package com.dordatix.autoprofile;

import static com.dordatix.autoprofile.AutoProfilePluginTest.BATTERY;
import static com.dordatix.autoprofile.AutoProfilePluginTest.ROAMING;
import static com.dordatix.autoprofile.AutoProfilePluginTest.SILENT;
import static com.dordatix.autoprofile.AutoProfilePluginTest.battery;
import static com.dordatix.autoprofile.AutoProfilePluginTest.notification;
import static com.dordatix.autoprofile.utils.AppConstants.AutoProfileState.LOW_BATTERY;
import static com.dordatix.autoprofile.utils.AppConstants.AutoProfileState.UNKNOWN;
import static com.dordatix.autoprofile.utils.AppConstants.AutoProfileStatus.OFF;
import static com.dordatix.autoprofile.utils.AppConstants.AutoProfileStatus.ON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dordatix.autoprofile.autodetectprofilerepository.db.AutoProfileTuneDBUtils;
import com.dordatix.autoprofile.autodetectprofilerepository.managers.AutoProfileTuneRepository;
import com.dordatix.autoprofile.autoprofiledetection.AutoDetectConstants;
import com.dordatix.autoprofile.autoprofiledetection.AutoDetectJobService;
import com.dordatix.autoprofile.autoprofiledetection.AutoProfileReceiveHandler;
import com.dordatix.autoprofile.autoprofiledetection.IAutoDetectStateHandler;
import com.dordatix.autoprofile.autoprofiledetection.LowBatteryReceiver;
import com.dordatix.autoprofile.autoprofiledetection.RoamingReceiver;
import com.dordatix.autoprofile.autoprofiledetection.SilentProfileReceiver;
import com.dordatix.autoprofile.autoprofiledetection.provider.SharedPrefProvider;
import com.dordatix.autoprofile.receiver.AutoProfileDetectionReceiver;
import com.dordatix.autoprofile.utils.AppConstants;
import com.dordatix.autoprofile.utils.NativeConnectorHandler;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The rules the detection jobs rest on: the interval, the state/status mapping, the receivers. */
@RunWith(RobolectricTestRunner.class)
public class AutoProfileRulesTest {

    Application app;

    @Before
    public void setUp() {
        AutoProfilePluginTest.freshProcess();
        app = RuntimeEnvironment.getApplication();
        NativeConnectorHandler.updateAppConfigProfileListIds(app, AutoProfilePluginTest.TUNES);
        NativeConnectorHandler.updateAllStatusEnabled(app, true);
    }

    /**
     * Queries the rule for one state and status; a passing ON answer also records the time, so
     * calls are not free of side effects.
     */
    boolean allowed(AppConstants.AutoProfileState state, AppConstants.AutoProfileStatus status) {
        return NativeConnectorHandler.isResponseAllowed(app, state, status);
    }

    void shownMinutesAgo(String tag, long minutes) {
        // Negative minutes put the stamp in the future, e.g. -5 gives now plus 5 minutes, which
        // the test treats as a clock set back.
        long time = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutes);
        AutoProfileTuneDBUtils.getInstance(app).updateNotificationTime(time, tag, true);
    }

    @Test
    public void onEventsPassOncePerTuneIntervalOffEventsWheneverEnabled() throws InterruptedException {
        assertTrue(allowed(LOW_BATTERY, ON)); // never shown
        Thread.sleep(2); // a stamp equal to now counts as a clock set back
        assertFalse(allowed(LOW_BATTERY, ON)); // the pass stamped the time
        assertTrue(allowed(LOW_BATTERY, OFF));
        // 29 minutes is inside lowbattery's 30-minute interval, so ON is refused; 31 minutes is
        // past it and passes.
        shownMinutesAgo("lowbattery", 29);
        assertFalse(allowed(LOW_BATTERY, ON));
        shownMinutesAgo("lowbattery", 31);
        assertTrue(allowed(LOW_BATTERY, ON));
        shownMinutesAgo("lowbattery", -5); // clock set back: counts as elapsed
        assertTrue(allowed(LOW_BATTERY, ON));
        // silent always waits one minute, whatever its row says
        shownMinutesAgo("silent", 2);
        // Two minutes exceed silent's one-minute wait, so ON passes although its row says 30.
        assertTrue(allowed(AppConstants.AutoProfileState.SILENT, ON));

        // With lowbattery disabled even OFF is refused, and MEETING is refused because TUNES has
        // no row for it.
        NativeConnectorHandler.updateAutoProfileTuneEnableStatus(app, AutoProfilePluginTest.map("tag", "lowbattery", "status", false));
        assertFalse(allowed(LOW_BATTERY, OFF));
        assertFalse(allowed(AppConstants.AutoProfileState.MEETING, OFF)); // no tune row
        assertFalse(allowed(UNKNOWN, OFF));
    }

    @Test
    public void repositoryListsTheProfilesOfSetTunesAndOfReceivedNotifications() {
        AutoProfileTuneRepository repository = new AutoProfileTuneRepository(app);
        NativeConnectorHandler.updateAppConfigProfileListIdsWithMap(app, AutoProfilePluginTest.profiles());
        // Nothing is set or notified yet, so both lists start empty even with every profile
        // stored.
        assertTrue(repository.getTunesIfSet().isEmpty());
        assertTrue(repository.getTunesNotificationRcv().isEmpty());

        repository.updateNotificationStatus("roaming", true);
        repository.updateSetStatus("lowbattery", true);
        // Each list holds only the profile map of the tag marked for it, compared by equality with
        // a fresh profiles() map.
        assertEquals(Arrays.asList(AutoProfilePluginTest.profiles().get("lowbattery")), repository.getTunesIfSet());
        assertEquals(Arrays.asList(AutoProfilePluginTest.profiles().get("roaming")), repository.getTunesNotificationRcv());
    }

    @Test
    public void pluginHandlerMapsEachEventToStateAndStatus() {
        List<String> seen = new ArrayList<>();
        // The callback is a Kotlin function type, so the Java lambda has to return Unit.INSTANCE.
        IAutoDetectStateHandler handler = new AndroidAutoProfilePlugin.AutoDetectStateHandler((state, status) -> {
            seen.add(state + " " + status);
            return Unit.INSTANCE;
        });
        handler.onSilentEventReceived();
        handler.onGeneralEventReceived();
        handler.onLowBatteryEventReceived();
        handler.onLowBatteryOkayEventReceived();
        handler.onRoamingEventReceived();
        handler.onOutOfRoamingEventReceived();
        // Each entering event maps to ON and each leaving event to OFF, in call order.
        assertEquals(Arrays.asList("SILENT ON", "SILENT OFF", "LOW_BATTERY ON", "LOW_BATTERY OFF", "ROAMING ON", "ROAMING OFF"), seen);
    }

    @Test
    public void broadcastEventsPostAndCancelTheNotificationOfTheirState() {
        SharedPrefProvider prefs = SharedPrefProvider.getInstance(app);
        // These two prefs name the app's package and AutoProfileDetectionReceiver; the test then
        // expects handler events to appear as that receiver's notifications.
        prefs.writeSharedStringValue(AutoDetectConstants.PACKAGE_NAME, app.getPackageName());
        prefs.writeSharedStringValue(AutoDetectConstants.CLASS_NAME, AutoProfileDetectionReceiver.class.getName());
        AutoProfileReceiveHandler handler = new AutoProfileReceiveHandler(app);

        handler.onSilentEventReceived();
        // Idled after the calls so the posted work has run before the notification is checked.
        idle();
        assertNotNull(notification(SILENT));
        handler.onGeneralEventReceived();
        idle();
        assertNull(notification(SILENT));
        handler.onLowBatteryEventReceived();
        handler.onRoamingEventReceived();
        idle();
        assertNotNull(notification(BATTERY));
        assertNotNull(notification(ROAMING));
        handler.onLowBatteryOkayEventReceived();
        handler.onOutOfRoamingEventReceived();
        idle();
        assertNull(notification(BATTERY));
        assertNull(notification(ROAMING));
    }

    @Test
    public void receiversReportEachTransitionOnceAndNothingWhileDetectionIsOff() {
        List<String> seen = new ArrayList<>();
        // The static field the receivers report through, replaced by a handler that only records
        // each event's name.
        AutoDetectJobService.iAutoDetectStateHandler = new IAutoDetectStateHandler() {
            public void onLowBatteryEventReceived() { seen.add("low"); }
            public void onLowBatteryOkayEventReceived() { seen.add("okay"); }
            public void onSilentEventReceived() { seen.add("silent"); }
            public void onGeneralEventReceived() { seen.add("general"); }
            public void onRoamingEventReceived() { seen.add("roaming"); }
            public void onOutOfRoamingEventReceived() { seen.add("out"); }
        };
        LowBatteryReceiver battery = new LowBatteryReceiver();
        // With the auto-detect flag not yet set, even 5% reports nothing.
        battery.onReceive(app, battery(5));
        assertTrue(seen.isEmpty());

        SharedPrefProvider.getInstance(app).writeSharedBooleanValue(AutoDetectConstants.IS_AUTO_DETECT_ENABLED, true);
        // Expected: 15% reports low, 10% adds nothing while still low, 16% reports okay, and the
        // system's ACTION_BATTERY_LOW reports low again.
        battery.onReceive(app, battery(15));
        battery.onReceive(app, battery(10));
        battery.onReceive(app, battery(16));
        battery.onReceive(app, new Intent(Intent.ACTION_BATTERY_LOW));

        AudioManager audio = app.getSystemService(AudioManager.class);
        // Vibrate is expected to report nothing, silent to report silent and normal to report
        // general.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        new SilentProfileReceiver().onReceive(app, new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        new SilentProfileReceiver().onReceive(app, new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        new SilentProfileReceiver().onReceive(app, new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(app.getSystemService(TelephonyManager.class)).setIsNetworkRoaming(true);
        // Two roaming broadcasts in a row are expected to report roaming once, and leaving roaming
        // reports out once.
        new RoamingReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        new RoamingReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(app.getSystemService(TelephonyManager.class)).setIsNetworkRoaming(false);
        new RoamingReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertEquals(Arrays.asList("low", "okay", "low", "silent", "general", "roaming", "out"), seen);
        // The job's next run sees no ringer change left to report.
        assertEquals(AudioManager.RINGER_MODE_NORMAL,
                SharedPrefProvider.getInstance(app).getSharedInt(AutoDetectConstants.KEY_PREVIOUS_RINGER_MODE, -1));
    }

    static void idle() {
        // Runs every task queued on the main looper, which is where the handlers' broadcasts and
        // notifications are carried out.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
