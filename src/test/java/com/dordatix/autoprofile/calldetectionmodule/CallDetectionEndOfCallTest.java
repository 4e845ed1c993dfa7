/*
 * Runs the call-detection module as a fresh process would, to check what happens when a call ends.
 * Setup goes through the Dart method channels, and the pending job is run by hand so that it
 * enables the call-state receiver. Telephony broadcasts and listener callbacks then drive a call.
 * A run counts as shown when an activity with action "action_eocn_detected" starts, and the test
 * then checks what Dart and the databases received. Before each test, newProcess clears the
 * module's statics and startDetection rebuilds them in order: MSISDN, token, time slot, gap,
 * start, then the job. CallDetectionRulesTest reuses OWN, newProcess and opened.
 */
package com.dordatix.autoprofile.calldetectionmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import app.encoding.table.CodeTableEncoderTest;

import com.dordatix.autoprofile.calldetectionmodule.callback_manager.DigitalStarCallStateHandler;
import com.dordatix.autoprofile.calldetectionmodule.callback_manager.ICallStateHandler;
import com.dordatix.autoprofile.calldetectionmodule.services.CallDetectJobScheduler;
import com.dordatix.autoprofile.calldetectionmodule.services.CallDetectService;
import com.dordatix.autoprofile.calldetectionmodule.services.DigitalStarCopyCallStateReceiver;
import com.dordatix.autoprofile.digitalstarrepository.db.DigitalStarCopyContactsDBUtils;
import com.dordatix.autoprofile.digitalstarrepository.db.DigitalStarCopyDBUtils;
import com.dordatix.autoprofile.digitalstarrepository.db.DigitalStarDatabaseManager;
import com.dordatix.autoprofile.preference.SharedPrefProvider;
import com.dordatix.autoprofile.receiver.CallDetectionReceiver;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The end-of-call job from the app's start, driven by system call-state broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class CallDetectionEndOfCallTest {

    /**
     * Channel name of the autoprofile plugin; every detection method call and callback in these
     * tests goes through it.
     */
    static final String AUTO = "plugin.baseline/autoprofile/method";
    /**
     * The phone's own MSISDN. An outgoing call reports it as caller_msisdn and an incoming call
     * reports it as called_msisdn.
     */
    static final String OWN = "919800000001";

    /** The phone's contacts, as ContactsContract.PhoneLookup answers: one contact, Asha. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Matching uses only the digits of the last path segment and checks their suffix, so
         * "9811122233" and "+919811122233" both find Asha.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor is built on the caller's own projection so that its column lookups
            // resolve. A number that does not match gets this empty cursor, which means no
            // contact.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().replaceAll("[^0-9]", "").endsWith("9811122233")) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Answers only the display name ("Asha") and the id ("7"); any other requested
                    // column is null.
                    row[i] = ContactsContract.PhoneLookup.DISPLAY_NAME.equals(projection[i]) ? "Asha"
                            : ContactsContract.PhoneLookup._ID.equals(projection[i]) ? "7" : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The write operations do nothing; the lookup is only ever read.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A new process: the module's singletons and statics start empty; clocks agree with the wall. */
    static void newProcess() {
        // Each singleton and static listener is nulled so that it is rebuilt against this test's
        // application instead of carrying over an earlier test's instance or call.
        SharedPrefProvider.sharedPrefProvider = null;
        DigitalStarDatabaseManager.sInstance = null;
        CallDetectionModuleManager.isRunning = false;
        CallDetectionModuleManager.jobScheduler = null;
        CallDetectApplication.iCallStateHandler = null;
        DigitalStarCopyCallStateReceiver.listener = null;
        DigitalStarCopyCallStateReceiver.digitalStarCallStateHandler = null;
        DigitalStarCopyCallStateReceiver.mOutgoingCallNumber = null;
        // Sets the device clock to the wall time, so times read through SystemClock match the
        // System.currentTimeMillis values the tests compare with.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Registers Contacts under the contacts authority, so PhoneLookup queries from the module
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** The app opened for a call's end within waitMs, or null. */
    static Intent opened(Application app, long waitMs) throws InterruptedException {
        // Polls until the deadline, and the do-while makes at least one pass even when waitMs is
        // zero.
        long end = System.currentTimeMillis() + waitMs;
        do {
            // Advances the main looper by 150 ms of simulated time so that posted and delayed work
            // runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            // getNextStartedActivity consumes the intent, so started activities with other actions
            // are dropped while waiting.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && "action_eocn_detected".equals(next.getAction())) {
                return next;
            }
            // A short real-time sleep gives background threads time to finish before the next
            // check.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /**
     * Arguments for both startAutoDetection and stopAutoDetection: call detection on, profile
     * detection off.
     */
    static Map<String, Object> detection() {
        Map<String, Object> args = new HashMap<>();
        args.put("profile_detection", false);
        args.put("call_detection", true);
        return args;
    }

    Application app;
    DartSide dart;
    TelephonyManager phone;
    ComponentName receiver;

    @Before
    public void startDetection() {
        newProcess();
        app = RuntimeEnvironment.getApplication();
        phone = app.getSystemService(TelephonyManager.class);
        receiver = new ComponentName(app, DigitalStarCopyCallStateReceiver.class);
        dart = DartSide.start();
        // The MSISDN and token go through the other plugin's channel; the checked keys later
        // combine them as "MSISDN=…&token=tok-1".
        dart.call("plugin.baseline/quaravia/method", "setMsisdn", OWN);
        dart.call("plugin.baseline/quaravia/method", "setToken", "tok-1");
        // One slot running from 0 to 2359 covers the whole day, so the current time is always
        // inside a slot.
        assertEquals(true, dart.call(AUTO, "setAppConfigCallDigitalStarCopy",
                "{\"timeslots\":{\"day\":{\"starttime\":0,\"endtime\":2359}}}").value);
        Map<String, Object> gap = new HashMap<>();
        gap.put("durationInMinutes", 30);
        // A 30-minute minimum gap between shows. The tests here show at most once per run, so it
        // never refuses.
        assertEquals(true, dart.call(AUTO, "setDigitalStarMinimumGap", gap).value);
        assertEquals(true, dart.call(AUTO, "startAutoDetection", detection()).value);

        // The system runs the scheduled job, which enables the call-state receiver.
        assertFalse(pendingJobs().isEmpty());
        // Calls onStartJob with null parameters, just as the scheduled job would run, and enabling
        // the receiver depends on it.
        Robolectric.buildService(CallDetectJobScheduler.class).create().get().onStartJob(null);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(receiver));
    }

    /**
     * Only jobs with id 9999 are counted, so other jobs pending in the scheduler do not affect the
     * checks.
     */
    List<JobInfo> pendingJobs() {
        List<JobInfo> jobs = new ArrayList<>(app.getSystemService(JobScheduler.class).getAllPendingJobs());
        jobs.removeIf(job -> job.getId() != 9999);
        return jobs;
    }

    /** An outgoing call to number, as the system broadcasts it, then its end. */
    void callAndHangUp(String number) {
        // The shadow's state is set to OFFHOOK before the broadcasts, so anything that reads the
        // current call state during them sees the call in progress.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        // Only this broadcast carries the dialed number; the later IDLE from setCallState carries
        // none.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        // Lets the Dart side finish whatever the broadcasts posted before the call ends.
        dart.idle();
        // Moving the shadow to IDLE notifies the registered listener, and the module treats that
        // as the outgoing call's end.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    }

    @Test
    public void outgoingCallEndReachesDartThenStopDisablesTheReceiver() throws Exception {
        callAndHangUp("9811122233");

        Intent opened = opened(app, 5000);
        assertNotNull("the app was not opened", opened);
        // Hands the opening intent to the Dart side, which is what produces the
        // onDigitalStarCopyDetected callback read next.
        dart.newIntent(opened);
        List<MethodCall> calls = dart.invoked(AUTO);
        // The last call invoked on the channel is taken, because setup calls came through it
        // earlier.
        MethodCall detected = calls.get(calls.size() - 1);
        assertEquals("onDigitalStarCopyDetected", detected.method);
        Map<String, Object> got = detected.arguments();
        assertEquals(OWN, got.get("caller_msisdn"));
        assertEquals("9811122233", got.get("called_msisdn"));
        // "caller" marks an outgoing call; the incoming test expects "called".
        assertEquals("caller", got.get("call_type"));
        assertEquals("Asha", got.get("contact_name"));
        // The key is checked by decoding it with the test's own helper and comparing it with the
        // MSISDN and token given at setup.
        assertEquals("MSISDN=" + OWN + "&token=tok-1", CodeTableEncoderTest.decode((String) got.get("caller_msisdn_key")));
        assertEquals("MSISDN=9811122233&token=tok-1", CodeTableEncoderTest.decode((String) got.get("called_msisdn_key")));
        // The show is recorded: this contact and this slot's outgoing turn wait for another day.
        assertFalse(new DigitalStarCopyContactsDBUtils(app).isContentToBeShownForContact("9811122233"));
        assertFalse(new DigitalStarCopyDBUtils(app).isContentToBeShownForCallType(Calendar.getInstance(), "caller"));

        // Stopping undoes setup: the receiver is disabled, the job is cancelled and the module
        // reports it is not running.
        assertEquals(true, dart.call(AUTO, "stopAutoDetection", detection()).value);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(receiver));
        assertEquals(0, pendingJobs().size());
        assertEquals(false, dart.call(AUTO, "isAutoDetectionRunning", null).value);
    }

    @Test
    public void withNoHandlerInTheProcessAnIncomingCallEndGoesThroughCallDetectionReceiver() throws Exception {
        // The phone-state broadcast comes to a process where nothing set a handler.
        CallDetectApplication.iCallStateHandler = null;
        // The shadow is given the number with its +91 prefix; the contact lookup still matches it
        // by its trailing digits.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "+919811122233");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+919811122233"));
        dart.idle();
        // Answered, then ended; telecom gives the ended call's number with IDLE, which the
        // shadow's setCallState drops.
        DigitalStarCopyCallStateReceiver.listener.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "+919811122233");
        DigitalStarCopyCallStateReceiver.listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "+919811122233");

        Intent opened = opened(app, 5000);
        assertNotNull("the app was not opened", opened);
        // For an incoming call the roles swap: the remote number, unchanged, is the caller and OWN
        // is the called party.
        assertEquals("+919811122233", opened.getStringExtra("caller_msisdn"));
        assertEquals(OWN, opened.getStringExtra("called_msisdn"));
        assertEquals("called", opened.getStringExtra("call_type"));
        assertEquals("Asha", opened.getStringExtra("contact_name"));
    }

    /** Records each call callback as "<callback> <number>". */
    static ICallStateHandler recorder(List<String> seen) {
        // The list keeps the order of the callbacks, so the test checks their sequence as well as
        // their count.
        return new ICallStateHandler() {
            public void onIncomingCallStarted(String number) { seen.add("incoming start " + number); }
            public void onOutgoingCallStarted(String number) { seen.add("outgoing start " + number); }
            public void onMissedCall(String number) { seen.add("missed " + number); }
            public void onOutgoingCallEnded(String number) { seen.add("outgoing end " + number); }
            public void onIncomingCallEnded(String number) { seen.add("incoming end " + number); }
        };
    }

    @Test
    public void eachCallIsReportedOnceAndAnUnansweredOneAsMissed() {
        List<String> seen = new ArrayList<>();
        DigitalStarCopyCallStateReceiver.digitalStarCallStateHandler = recorder(seen);
        callAndHangUp("9811122233");
        // A second IDLE after the call has ended must add no further entry.
        DigitalStarCopyCallStateReceiver.listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null); // repeated
        // Ringing followed directly by IDLE, with no OFFHOOK in between, is expected to be
        // reported as missed rather than as an incoming end.
        DigitalStarCopyCallStateReceiver.listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "+919822233344");
        DigitalStarCopyCallStateReceiver.listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "+919822233344");

        assertEquals(Arrays.asList("outgoing start 9811122233", "outgoing end 9811122233",
                "incoming start +919822233344", "missed +919822233344"), seen);
    }

    @Test
    public void callEventsReachTheHandlerOnceUntilDetectionStops() {
        List<String> seen = new ArrayList<>();
        // DigitalStarCallStateHandler is expected to pass each event on to the handler set on
        // CallDetectApplication, here the recorder.
        ICallStateHandler handler = new DigitalStarCallStateHandler(app);
        CallDetectApplication.setCallStateHandler(recorder(seen));
        handler.onIncomingCallEnded("9811122233");
        assertEquals(Arrays.asList("incoming end 9811122233"), seen);

        assertEquals(true, dart.call(AUTO, "stopAutoDetection", detection()).value);
        // After stopAutoDetection the same event must not be passed on, so the list stays at one
        // entry.
        handler.onIncomingCallEnded("9811122233");
        assertEquals(1, seen.size());
    }

    @Test
    public void aLowercaseCallStateEndsTheCallWhateverTheDeviceLanguage() throws Exception {
        Locale language = Locale.getDefault();
        // Under the Turkish locale, Java's default case mapping turns 'i' into a dotted capital I.
        // The lowercase "on_outgoing_end" must still end the call there.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            new CallDetectionReceiver().onReceive(app, new Intent("digital_star_notification")
                    .putExtra("call_state", "on_outgoing_end").putExtra("call_number", "9811122233"));
            assertNotNull("the app was not opened", opened(app, 5000));
        } finally {
            // Restores the default locale so that later tests do not run under Turkish case rules.
            Locale.setDefault(language);
        }
    }

    @Test
    public void theServiceRegistersOneCallReceiverHoweverOftenItIsStarted() {
        int manifest = callReceivers();
        // Two startCommand calls on one service instance must still leave exactly one added
        // receiver.
        ServiceController<CallDetectService> service =
                Robolectric.buildService(CallDetectService.class).create().startCommand(0, 1).startCommand(0, 2);
        // Measured against the count taken before the service existed, so receivers registered
        // elsewhere do not matter.
        assertEquals(manifest + 1, callReceivers());
        service.destroy();
        assertEquals(manifest, callReceivers());
    }

    /**
     * Counts dynamically registered receivers that are DigitalStarCopyCallStateReceiver instances.
     */
    int callReceivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            n += w.getBroadcastReceiver() instanceof DigitalStarCopyCallStateReceiver ? 1 : 0;
        }
        return n;
    }
}
