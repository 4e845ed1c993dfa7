package com.vallevel.baseline3_flutter;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import androidx.startup.InitializationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The start: runs the app as Android would (MyApplication, its content providers, MainActivity) and
 * plays the Dart side from the file in system property "calls". Each line is one of
 * <pre>
 * &lt;channel&gt; &lt;method&gt; [JSON arguments]          call; prints the reply
 * answer &lt;channel&gt; &lt;method&gt; JSON | @file     what Dart answers when native invokes method (@file: the file's text)
 * listen &lt;eventChannel&gt; [JSON arguments]       listen; events are printed as they come
 * intent &lt;action&gt; &lt;data or -&gt; [extras JSON]  delivers a new intent to the activity
 * </pre>
 * Blank lines and lines starting with # are skipped. Run: mvn -B test -Dtest=StartDriver -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class StartDriver {

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        assertNotNull("give the calls file: -Dcalls=FILE", calls);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.vallevel.baseline3_flutter.androidx-startup");
        DartSide dart = new DartSide(null);
        dart.log = System.out;
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] w = line.split("\\s+", 4);
            String[] c = line.split("\\s+", 3);
            try {
                if (w[0].equals("answer")) {
                    dart.answer(w[1], w[2], w[3].startsWith("@")
                            ? new String(Files.readAllBytes(Paths.get(w[3].substring(1))), StandardCharsets.UTF_8)
                            : json(w[3]));
                } else if (w[0].equals("listen")) {
                    dart.listen(c[1], json(c.length > 2 ? c[2] : null));
                } else if (w[0].equals("intent")) {
                    Intent intent = new Intent(w[1]);
                    if (!w[2].equals("-")) {
                        intent.setData(Uri.parse(w[2]));
                    }
                    Object extras = json(w.length > 3 ? w[3] : null);
                    if (extras != null) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) extras).entrySet()) {
                            putExtra(intent, (String) e.getKey(), e.getValue());
                        }
                    }
                    dart.newIntent(intent);
                } else {
                    DartSide.Reply reply = dart.call(c[0], c[1], json(c.length > 2 ? c[2] : null));
                    // Replies given from other threads come later: wait for them a while.
                    for (int i = 0; reply.kind == null && i < 300; i++) {
                        Thread.sleep(10);
                        dart.idle();
                    }
                    System.out.println("< " + reply);
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
        dart.idle();
    }

    /** JSON text as the Dart side would send it: maps, lists, numbers, strings, booleans, null. */
    private static Object json(String text) throws Exception {
        return text == null ? null : plain(new JSONTokener(text).nextValue());
    }

    private static Object plain(Object v) throws Exception {
        if (v == JSONObject.NULL) {
            return null;
        }
        if (v instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) v).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) v).get(key)));
            }
            return map;
        }
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) {
                list.add(plain(((JSONArray) v).get(i)));
            }
            return list;
        }
        return v;
    }

    private static void putExtra(Intent intent, String key, Object value) {
        if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (Long) value);
        } else if (value instanceof Double) {
            intent.putExtra(key, (Double) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else {
            intent.putExtra(key, value == null ? null : value.toString());
        }
    }
}
