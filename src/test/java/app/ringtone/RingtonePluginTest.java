/*
 * Drives the ringtone plugin's method channel end to end under Robolectric, with DartSide playing
 * the Dart side and a loopback HttpServer serving the downloads. Each test sends setRingtone or
 * getActiveRingTone, then waits through callback for the plugin's answer to Dart and checks the
 * file, the database row or the default ringtone. setUp starts the server and the Dart side.
 * tearDown stops the server, closes and clears the DatabaseProvider singleton and clears the
 * static permission callback, so no test inherits state from another. toneHits counts requests to
 * /tone.mp3, which tells a fresh download apart from reuse of a file already on disk.
 */
package app.ringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import com.dordatix.ringtone.sdk.ui.RTSettingsActivity;
import com.sun.net.httpserver.HttpServer;
import com.vallevel.baseline3_flutter.DartSide;

import app.ringtone.database.DatabaseProvider;
import app.ringtone.info.RingtoneInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Jobs 1 and 2 of the ringtone channel, from the app's start; downloads come from loopback. */
@RunWith(RobolectricTestRunner.class)
public class RingtonePluginTest {

    /**
     * Used both for the calls sent to the plugin and for finding the callbacks it makes back to
     * Dart.
     */
    static final String CHANNEL = "plugin.baseline/ringtones/method";
    /**
     * Tests compare the saved file with these bytes one for one.
     */
    static final byte[] TONE = "ID3 tone bytes".getBytes(StandardCharsets.UTF_8);

    HttpServer server;
    /**
     * Incremented on the server's handler thread and read on the test thread, hence atomic; 0 at
     * the end of a test means no download was attempted.
     */
    final AtomicInteger toneHits = new AtomicInteger();
    DartSide dart;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back, and backlog 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tone.mp3", ex -> {
            toneHits.incrementAndGet();
            reply(ex, 200, TONE);
        });
        // 500 with a text body; the test expects that body text, not the status, as the error sent
        // to Dart.
        server.createContext("/body", ex -> reply(ex, 500, "quota used up".getBytes(StandardCharsets.UTF_8)));
        // 404 with an empty body but a Failure-Reason header; the header's value is expected as
        // the error when there is no body.
        server.createContext("/header", ex -> {
            ex.getResponseHeaders().add("Failure-Reason", "content withdrawn");
            reply(ex, 404, new byte[0]);
        });
        // 503 with neither body nor header, the case expected to fall back to a fixed default
        // text.
        server.createContext("/plain", ex -> reply(ex, 503, new byte[0]));
        server.start();
        dart = DartSide.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        // The database is a process singleton; each test has its own app and files.
        Field instance = DatabaseProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Static field, so get takes null; it stays null when the test never touched the database.
        DatabaseProvider provider = (DatabaseProvider) instance.get(null);
        // Closed before the field is cleared so the next test opens a new database over its own
        // files.
        if (provider != null) provider.getDatabase().close();
        instance.set(null, null);
        // Static, so a callback left by one test would otherwise still be set when the next test
        // runs.
        RTSettingsActivity.permissionCallback = null;
    }

    /**
     * Sends the status and length first, then writes the body; closing the body stream in
     * try-with-resources ends the exchange.
     */
    static void reply(com.sun.net.httpserver.HttpExchange ex, int code, byte[] body) throws java.io.IOException {
        // An empty body goes chunked, so the JDK's connection still gives an (empty) error stream.
        ex.sendResponseHeaders(code, body.length == 0 ? 0 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Sets the WRITE_SETTINGS app-op for this app's uid and package in the shadow AppOpsManager;
     * MODE_ERRORED is how a denial is modelled.
     */
    void allowWriteSettings(boolean allowed) {
        AppOpsManager ops = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app().getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Nests content_id, content_name and download_url under ringback_content; the returned reply
     * is only the immediate answer, and the outcome comes later as a callback.
     */
    DartSide.Reply setRingtone(String id, String name, String path) {
        Map<String, Object> content = new HashMap<>();
        content.put("content_id", id);
        content.put("content_name", name);
        content.put("download_url", url(path));
        Map<String, Object> args = new HashMap<>();
        args.put("ringback_content", content);
        return dart.call(CHANNEL, "setRingtone", args);
    }

    /** Waits (bounded) for the n-th callback to Dart, idling the main looper Volley delivers on. */
    MethodCall callback(int n) throws InterruptedException {
        // A 30-second bound; each pass sleeps 20 ms so the download can progress, then idles the
        // main looper so a delivered response can turn into a callback. n counts from 1, so
        // callback(2) waits for the second.
        long end = System.currentTimeMillis() + 30000;
        while (dart.invoked(CHANNEL).size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            dart.idle();
        }
        List<MethodCall> calls = dart.invoked(CHANNEL);
        // Fails with a message instead of an index error when no callback came in time.
        assertTrue("no callback to Dart", calls.size() >= n);
        return calls.get(n - 1);
    }

    String errorOf(MethodCall call) {
        // Checking the method first keeps a success callback from passing as an error with null
        // text.
        assertEquals("setRingtoneErrorCallback", call.method);
        return (String) ((Map<?, ?>) call.arguments).get("error");
    }

    File tonesDir() {
        // Downloads are expected here, named after content_name plus .mp3, e.g. Song.mp3.
        return new File(app().getExternalFilesDir("RTModule"), "RTTones");
    }

    /** Answers the settings screen RTSettingsActivity opened, with the permission given or not. */
    void answerSettingsScreen(boolean grant) {
        // Takes the intent the plugin used to open RTSettingsActivity when the permission was
        // missing.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RTSettingsActivity.class.getName(), started.getComponent().getClassName());
        // Running setup on the activity built from that intent is what makes it open the system
        // write-settings screen checked below.
        Activity activity = Robolectric.buildActivity(RTSettingsActivity.class, started).setup().get();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        // The permission is changed before the result comes back, and the result is
        // RESULT_CANCELED in both cases, so the outcome must come from the app-op mode rather than
        // the result code.
        allowWriteSettings(grant);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setRingtone_asksPermissionDownloadsAndSetsDefault() throws Exception {
        // Denied at first, so the call has to pass through the settings screen before any
        // download.
        allowWriteSettings(false);
        setRingtone("c1", "Song", "/tone.mp3");
        answerSettingsScreen(true);

        assertEquals("setRingtoneSuccessCallback", callback(1).method);
        File file = new File(tonesDir(), "Song.mp3");
        assertArrayEquals(TONE, Files.readAllBytes(file.toPath()));
        RingtoneInfo row = DatabaseProvider.get(app()).getDatabase().ringtoneDao().getById("c1");
        assertEquals(file.getPath(), row.getFilePath());
        assertEquals("completed", row.getStatus());
        // The default ringtone URI's path with its slashes stripped, e.g. a path /a/b/7 becomes
        // ab7, which is the form the row is expected to hold.
        String def = RingtoneManager.getActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_RINGTONE)
                .getEncodedPath().replace("/", "");
        assertEquals(def, row.getRingtoneUri());
    }

    @Test
    public void setRingtone_deniedPermissionReachesDart() throws Exception {
        allowWriteSettings(false);
        setRingtone("c1", "Song", "/tone.mp3");
        answerSettingsScreen(false);

        assertEquals("PERMISSION_DENIED", errorOf(callback(1)));
        // Denied before the download, so the server was never asked.
        assertEquals(0, toneHits.get());
    }

    @Test
    public void getActiveRingTone_isOwnDefaultElseNull() throws Exception {
        allowWriteSettings(true);
        // With no ringtone of its own yet, the call succeeds with a null value instead of failing.
        assertEquals("success", dart.call(CHANNEL, "getActiveRingTone", null).kind);
        assertNull(dart.call(CHANNEL, "getActiveRingTone", null).value);

        setRingtone("c7", "Seven", "/tone.mp3");
        callback(1);
        // Once set, the active tone is reported by its content_id.
        assertEquals("c7", dart.call(CHANNEL, "getActiveRingTone", null).value);

        // Another app's ringtone as default.
        Settings.System.putString(app().getContentResolver(), Settings.System.RINGTONE,
                "content://media/external/audio/media/999");
        // A default that is not the app's own entry is reported as null.
        assertNull(dart.call(CHANNEL, "getActiveRingTone", null).value);
    }

    @Test
    public void secondCallReusesTheFile() throws Exception {
        allowWriteSettings(true);
        setRingtone("c1", "Song", "/tone.mp3");
        assertEquals("setRingtoneSuccessCallback", callback(1).method);
        setRingtone("c1", "Song", "/tone.mp3");
        assertEquals("setRingtoneSuccessCallback", callback(2).method);
        // The second call with the same id and name reuses the saved file, so only one request
        // reached the server.
        assertEquals(1, toneHits.get());
    }

    @Test
    public void fileAlreadyInFolderIsReusedWithoutRecord() throws Exception {
        allowWriteSettings(true);
        tonesDir().mkdirs();
        Files.write(new File(tonesDir(), "Kept.mp3").toPath(), TONE);
        setRingtone("c2", "Kept", "/tone.mp3");
        assertEquals("setRingtoneSuccessCallback", callback(1).method);
        assertEquals(0, toneHits.get());
    }

    @Test
    public void serverErrorSendsBody() throws Exception {
        allowWriteSettings(true);
        setRingtone("c1", "Song", "/body");
        assertEquals("quota used up", errorOf(callback(1)));
        // The row exists and is marked failed, not left in progress.
        assertEquals("failed", DatabaseProvider.get(app()).getDatabase().ringtoneDao().getById("c1").getStatus());
    }

    @Test
    public void serverErrorWithoutBodySendsFailureReason() throws Exception {
        allowWriteSettings(true);
        setRingtone("c1", "Song", "/header");
        assertEquals("content withdrawn", errorOf(callback(1)));
    }

    @Test
    public void serverErrorWithNeitherSendsDefaultText() throws Exception {
        allowWriteSettings(true);
        setRingtone("c1", "Song", "/plain");
        assertEquals("unknown error", errorOf(callback(1)));
    }

    @Test
    public void nameEscapingTheFolderIsRefused() throws Exception {
        allowWriteSettings(true);
        setRingtone("c1", "../../escaped", "/tone.mp3");
        // Gives a download the chance to start before toneHits is checked, so a zero count means
        // no request was made rather than none yet.
        Thread.sleep(300);
        dart.idle();

        assertEquals(0, toneHits.get());
        // This path resolves two levels above tonesDir.
        assertFalse(new File(tonesDir(), "../../escaped.mp3").exists());
        assertNull(DatabaseProvider.get(app()).getDatabase().ringtoneDao().getById("c1"));
        // The error names the rejected name exactly as sent.
        assertEquals("Invalid ringtone name: ../../escaped", errorOf(callback(1)));
    }

    @Test
    public void failedCopyIntoTheMediaStoreSendsAnErrorAndKeepsTheDefault() throws Exception {
        allowWriteSettings(true);
        // The media store's next entry, the one the save inserts, refuses to be written.
        Uri probe = app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Uri next = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(probe) + 1);
        // Any write to that entry's output stream throws, so the copy fails at its first byte.
        shadowOf(app().getContentResolver()).registerOutputStream(next, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("no space left");
            }
        });
        setRingtone("c1", "Song", "/tone.mp3");

        assertEquals("", errorOf(callback(1)));
        // The default ringtone was never set before this call and stays unset after the failed
        // copy.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_RINGTONE));
    }
}
