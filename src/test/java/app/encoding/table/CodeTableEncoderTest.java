/*
 * Checks the bundled code table and CodeTableEncoder against it. The table must have 256 distinct
 * two-character URL-safe lines. Encoding a list of fields must give the same URL-safe text each
 * time and read back through decode, and a stream that cannot be read must surface as
 * UncheckedIOException. decode is public so that PreviewUrlTest can read encoded URLs back.
 */
package app.encoding.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CodeTableEncoderTest {

    static final String TABLE = "src/main/assets/codetable.txt";

    /** Reads encoded text back pair by pair with the bundled table. */
    public static String decode(String encoded) throws IOException {
        List<String> codes = Files.readAllLines(Paths.get(TABLE));
        Map<String, Integer> bytes = new HashMap<>();
        // Line i of the table stands for byte value i, so this map turns a code back into its
        // index.
        for (int i = 0; i < codes.size(); i++) bytes.put(codes.get(i), i);
        // Each byte takes two characters; with an odd length the last character is dropped, for
        // example 7 characters give 3 bytes.
        byte[] out = new byte[encoded.length() / 2];
        // The (byte) cast wraps indexes above 127, for example 200 becomes -56, which keeps the
        // same bits. A pair missing from the table gives null, and unboxing it throws
        // NullPointerException.
        for (int i = 0; i < out.length; i++) out[i] = (byte) (int) bytes.get(encoded.substring(2 * i, 2 * i + 2));
        return new String(out, StandardCharsets.UTF_8);
    }

    static String encode(List<String> fields) throws IOException {
        try (InputStream table = new FileInputStream(TABLE)) {
            return CodeTableEncoder.encode(table, fields);
        }
    }

    /**
     * Exactly 256 distinct two-character codes are what let decode split text into pairs and map
     * each pair to a single byte.
     */
    @Test
    public void tableHoldsOneDistinctUrlSafeCodePerByte() throws IOException {
        List<String> codes = Files.readAllLines(Paths.get(TABLE));
        assertEquals(256, codes.size());
        assertEquals(256, new HashSet<>(codes).size());
        for (String code : codes) assertTrue(code, code.matches("[A-Za-z0-9_-]{2}"));
    }

    @Test
    public void encodingIsDeterministicUrlSafeAndReversible() throws IOException {
        List<String> fields = Arrays.asList("90005", "device model=Pixel 7", "songname=Canción #1/?&");
        String encoded = encode(fields);
        assertEquals(encoded, encode(fields));
        assertTrue(encoded, encoded.matches("[A-Za-z0-9_-]+"));
        // The fields are expected back joined with "&", including the non-ASCII and reserved
        // characters of the third field.
        assertEquals(String.join("&", fields), decode(encoded));
    }

    @Test(expected = UncheckedIOException.class)
    public void unreadableTableThrowsUnchecked() throws IOException {
        InputStream closed = new FileInputStream(TABLE);
        closed.close();
        // The test expects the read failure on the closed stream to surface unchecked rather than
        // as IOException.
        CodeTableEncoder.encode(closed, Arrays.asList("x"));
    }
}
