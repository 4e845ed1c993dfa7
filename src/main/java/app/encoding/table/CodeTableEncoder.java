package app.encoding.table;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Encodes a list of fields with a code table, for use inside a URL.
 *
 * The table (the asset codetable.txt) has 256 lines; line n (counting from 0) holds the code of
 * the byte value n: two distinct characters from A-Z a-z 0-9 - _. The fields are joined with '&',
 * taken as UTF-8 bytes, and every byte is replaced by its code. Each code has the same width and
 * no two are alike, so the text can be read back pair by pair with the same table.
 */
public class CodeTableEncoder {

    /**
     * Reads the table from the stream (and closes it) and returns the encoded fields. A table that
     * can't be read throws UncheckedIOException.
     */
    public static String encode(InputStream table, List<String> fields) {
        List<String> codes = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(table, StandardCharsets.US_ASCII))) {
            String line;
            while ((line = reader.readLine()) != null) {
                codes.add(line);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        byte[] bytes = String.join("&", fields).getBytes(StandardCharsets.UTF_8);
        StringBuilder encoded = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            encoded.append(codes.get(b & 0xFF));
        }
        return encoded.toString();
    }
}
