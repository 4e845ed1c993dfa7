/*
 * Calls getPreviewURL on the ringtone channel through DartSide and checks the URL it returns. The
 * URL must be made_url followed by made_context, a slash, the encoded query fields, and the audio
 * extension, which is ".aac" when none is given. The encoded part is read back with
 * CodeTableEncoderTest.decode to check the fields. An empty made_url must still give a success
 * reply, with a null value.
 */
package app.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.encoding.table.CodeTableEncoderTest;

import com.vallevel.baseline3_flutter.DartSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Job 3 of the ringtone channel: getPreviewURL, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PreviewUrlTest {

    /**
     * Builds the call arguments: the song map goes under ringback_content, and audio_extension is
     * added only when it is not null.
     */
    static Map<String, Object> args(String madeUrl, String extension) {
        Map<String, Object> song = new HashMap<>();
        song.put("content_id", "c1");
        song.put("made_context", "folder9");
        song.put("made_reference_id", "clip42");
        song.put("content_name", "Song");
        song.put("album_Name", "Pop");
        song.put("artist_name", "Ann");
        Map<String, Object> args = new HashMap<>();
        args.put("ringback_content", song);
        args.put("made_url", madeUrl);
        args.put("time_stamps", "0");
        if (extension != null) args.put("audio_extension", extension);
        return args;
    }

    @Test
    public void previewUrlCarriesFolderEncodedFieldsAndExtension() throws Exception {
        DartSide dart = DartSide.start();
        String url = (String) dart.call("plugin.baseline/ringtones/method", "getPreviewURL",
                args("https://cdn.test/p/", null)).value;

        String prefix = "https://cdn.test/p/folder9/";
        assertTrue(url, url.startsWith(prefix) && url.endsWith(".aac"));
        // The prefix is 27 characters and the default ".aac" is 4, so the encoded fields lie
        // between index 27 and length minus 4.
        String encoded = url.substring(prefix.length(), url.length() - 4);
        assertTrue(encoded, encoded.matches("[A-Za-z0-9_-]+"));
        String plain = CodeTableEncoderTest.decode(encoded);
        // clipid comes from made_reference_id and starttime from time_stamps.
        assertTrue(plain, plain.contains("&clipid=clip42&starttime=0&"));
        // The info field joins album, artist and content name with '#' after a fixed prefix, and
        // songname repeats content_name.
        assertTrue(plain, plain.contains("&info=baseline2.0Android#ringtone#Pop#Ann#Song&songname=Song&streaming=1"));

        // An audio_extension that is given replaces the default ".aac".
        String mp3 = (String) dart.call("plugin.baseline/ringtones/method", "getPreviewURL",
                args("https://cdn.test/p/", ".mp3")).value;
        assertTrue(mp3, mp3.endsWith(".mp3"));
    }

    @Test
    public void emptyMadeUrlGivesNull() {
        DartSide dart = DartSide.start();
        // An empty made_url is not an error; the reply succeeds and carries null.
        DartSide.Reply reply = dart.call("plugin.baseline/ringtones/method", "getPreviewURL", args("", null));
        assertEquals(reply.toString(), "success", reply.kind);
        assertNull(reply.value);
    }
}
