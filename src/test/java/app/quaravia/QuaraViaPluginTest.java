/*
 * Drives the preferences method channel through DartSide as a freshly started app would. One test
 * walks each getter and setter from an empty store: getters return defaults at first, setters
 * answer true, values read back, and an unknown method answers notImplemented. The other checks
 * that the msisdn and token saved in the "SharedPref" file are not plain text, and that a new
 * store and a new DartSide still read them back.
 */
package app.quaravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordatix.autoprofile.preference.SharedPrefProvider;
import com.vallevel.baseline3_flutter.DartSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The preferences channel, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class QuaraViaPluginTest {

    /**
     * Channel name that both tests send every call on.
     */
    static final String CHANNEL = "plugin.baseline/quaravia/method";

    @Before
    public void freshStore() {
        // The store is a process singleton; each test has its own app and files.
        SharedPrefProvider.sharedPrefProvider = null;
    }

    /**
     * Fails with the reply's own description unless the call succeeded, then returns its value.
     */
    private static Object value(DartSide.Reply reply) {
        assertEquals(reply.toString(), "success", reply.kind);
        return reply.value;
    }

    @Test
    public void everyCallAnswersFromTheStart() {
        DartSide dart = DartSide.start();
        // Before anything is set, the msisdn is null and the language codes are an empty list
        // rather than null.
        assertNull(value(dart.call(CHANNEL, "getMsisdn", null)));
        assertEquals(Collections.emptyList(), value(dart.call(CHANNEL, "getSelectedLanguageCodes", null)));

        // Each setter answers true, and the matching getter then returns the stored value.
        assertEquals(true, value(dart.call(CHANNEL, "setMsisdn", "919812345678")));
        assertEquals("919812345678", value(dart.call(CHANNEL, "getMsisdn", null)));
        assertEquals(true, value(dart.call(CHANNEL, "setToken", "tok-1")));
        assertEquals(true, value(dart.call(CHANNEL, "setAvatarImagePath", "/data/avatar.png")));
        assertEquals("/data/avatar.png", value(dart.call(CHANNEL, "getAvatarImagePath", null)));
        assertEquals(true, value(dart.call(CHANNEL, "setAvatarImageType", "gallery")));
        assertEquals("gallery", value(dart.call(CHANNEL, "getAvatarImageType", null)));
        // The badge flag reads false until it is set to true.
        assertEquals(false, value(dart.call(CHANNEL, "isBadgeSeenForUserProfileSupported", null)));
        assertEquals(true, value(dart.call(CHANNEL, "setBadgeSeenForUserProfileSupported", true)));
        assertEquals(true, value(dart.call(CHANNEL, "isBadgeSeenForUserProfileSupported", null)));

        // The token lands where the end-of-call job reads it.
        assertEquals("tok-1", SharedPrefProvider.getInstance(RuntimeEnvironment.getApplication()).getUserToken());

        // Setting null clears the msisdn, so the getter returns null again instead of the old
        // number.
        assertEquals(true, value(dart.call(CHANNEL, "setMsisdn", null)));
        assertNull(value(dart.call(CHANNEL, "getMsisdn", null)));
        // A method name the channel does not know answers notImplemented rather than an error.
        assertEquals("notImplemented", dart.call(CHANNEL, "getMsisdnX", null).kind);
    }

    @Test
    public void msisdnAndTokenAreStoredEncryptedAndSurviveANewInstance() {
        Context app = RuntimeEnvironment.getApplication();
        DartSide first = DartSide.start();
        first.call(CHANNEL, "setMsisdn", "919812345678");
        first.call(CHANNEL, "setToken", "secret-token");

        // Reads the raw preference file directly, bypassing the store, to see what was actually
        // written.
        SharedPreferences file = app.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
        String storedMsisdn = file.getString(SharedPrefProvider.MSISDN, null);
        String storedToken = file.getString(SharedPrefProvider.USER_TOKEN, null);
        assertNotNull(storedMsisdn);
        // The check is on the digits without the country code, so a stored value that still held
        // the number in any readable form would fail.
        assertFalse(storedMsisdn, storedMsisdn.contains("9812345678"));
        assertFalse(storedToken, storedToken.contains("secret"));

        // A new store and a new plugin instance (new engine) read the same values back.
        SharedPrefProvider.sharedPrefProvider = null;
        // A new DartSide after the reset reads only from the file, which shows the values are
        // decoded again and not kept in memory.
        DartSide second = DartSide.start();
        assertEquals("919812345678", value(second.call(CHANNEL, "getMsisdn", null)));
        assertEquals("secret-token", SharedPrefProvider.getInstance(app).getUserToken());
    }
}
