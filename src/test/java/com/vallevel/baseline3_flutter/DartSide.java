package com.vallevel.baseline3_flutter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.PrintStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the Dart side of the app in Robolectric tests: starts MyApplication (Robolectric, from the
 * manifest) and MainActivity, sends method calls through the engine's messenger, answers the
 * native side's invokeMethod calls and collects event-channel events. Values crossing over are
 * converted as Flutter's standard codec would (HashMap, ArrayList, Integer when it fits else Long,
 * Double, Boolean, String, byte/int/long/double arrays); any other value throws, as the codec does.
 * Use it from the main (test) thread.
 */
public final class DartSide {

    /** The answer to one call; kind stays null until native code answers. */
    public static final class Reply {
        public volatile String kind;
        public volatile Object value;
        public volatile String errorCode;
        public volatile String errorMessage;
        public volatile Object errorDetails;

        void take(Object envelope) {
            if (envelope == null) {
                kind = "notImplemented";
                return;
            }
            Object[] e = (Object[]) envelope;
            if (e.length == 1) {
                value = codec(e[0]);
                kind = "success";
            } else {
                errorCode = (String) e[0];
                errorMessage = (String) e[1];
                errorDetails = codec(e[2]);
                kind = "error";
            }
        }

        @Override
        public String toString() {
            if ("success".equals(kind)) {
                return "success " + show(value);
            }
            if ("error".equals(kind)) {
                return "error " + errorCode + " " + show(errorMessage);
            }
            return kind == null ? "(no reply)" : kind;
        }
    }

    private final ActivityController<MainActivity> controller;
    private final DartExecutor executor;
    private final Map<String, Object> answers = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, List<MethodCall>> invoked = new ConcurrentHashMap<>();
    private final Map<String, List<Object>> events = new ConcurrentHashMap<>();
    /** When set, every native-to-Dart call and event is printed here as it arrives. */
    PrintStream log;

    public static DartSide start() {
        return start(null);
    }

    /** Starts MainActivity with launch (null: the launcher intent), WorkManager in test mode. */
    public static DartSide start(Intent launch) {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        return new DartSide(launch);
    }

    DartSide(Intent launch) {
        Application app = RuntimeEnvironment.getApplication();
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        if (launch.getComponent() == null) {
            launch.setClass(app, MainActivity.class);
        }
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        executor = controller.get().getFlutterEngine().getDartExecutor();
        executor.setDartMessageHandler(this::fromNative);
        idle();
    }

    /** Calls method on channel as Dart would, then idles the main looper. */
    public Reply call(String channel, String method, Object args) {
        Reply reply = new Reply();
        executor.sendFromDart(channel, new MethodCall(method, codec(args)), reply::take);
        idle();
        return reply;
    }

    /** What Dart answers (success) when native code invokes method on channel; unset methods answer notImplemented. */
    public void answer(String channel, String method, Object value) {
        answers.put(channel + " " + method, codec(value));
    }

    /** Native-to-Dart invokeMethod calls on channel, in order (a live list). */
    public List<MethodCall> invoked(String channel) {
        return invoked.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>());
    }

    /**
     * Listens on an event channel; returns the live list of events its sink sends (an error event
     * is added as an error Reply). Cancel with call(eventChannel, "cancel", args).
     */
    public List<Object> listen(String eventChannel, Object args) {
        List<Object> list = events.computeIfAbsent(eventChannel, c -> new CopyOnWriteArrayList<>());
        Reply reply = call(eventChannel, "listen", args);
        if (!"success".equals(reply.kind)) {
            throw new IllegalStateException("listen on " + eventChannel + ": " + reply);
        }
        return list;
    }

    /** Delivers onNewIntent to the activity (and so to the plugins' listeners). */
    public void newIntent(Intent intent) {
        controller.newIntent(intent);
        idle();
    }

    public MainActivity activity() {
        return controller.get();
    }

    public ActivityController<MainActivity> controller() {
        return controller;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fromNative(String channel, Object message, BinaryMessenger.BinaryReply reply) {
        if (message instanceof MethodCall) {
            MethodCall call = (MethodCall) message;
            MethodCall seen = new MethodCall(call.method, codec(call.arguments));
            invoked(channel).add(seen);
            if (log != null) {
                log.println("dart <- " + channel + " " + seen.method + " " + show(seen.arguments));
            }
            String key = channel + " " + call.method;
            reply.reply(answers.containsKey(key) ? new Object[] {answers.get(key)} : null);
            return;
        }
        // An event-channel message: a one-element (success) or three-element (error) envelope,
        // null at the end of the stream.
        Object event = null;
        if (message != null) {
            Reply envelope = new Reply();
            envelope.take(message);
            event = "success".equals(envelope.kind) ? envelope.value : envelope;
            events.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>()).add(event);
        }
        if (log != null) {
            log.println("event " + channel + " " + (message == null ? "endOfStream" : show(event)));
        }
        reply.reply(null);
    }

    /** value as Flutter's standard codec hands it over. */
    static Object codec(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String || value instanceof byte[]
                || value instanceof int[] || value instanceof long[] || value instanceof double[]) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte
                || value instanceof BigInteger) {
            long l = ((Number) value).longValue();
            return l == (int) l ? (Object) (int) l : (Object) l;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) {
                list.add(codec(o));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put(codec(e.getKey()), codec(e.getValue()));
            }
            return map;
        }
        throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
    }

    /** value as JSON text, for printing. */
    static String show(Object value) {
        if (value instanceof Reply) {
            return value.toString();
        }
        try {
            String json = value instanceof String ? JSONObject.quote((String) value) : String.valueOf(JSONObject.wrap(value));
            return json.replace("\\/", "/");
        } catch (RuntimeException e) {
            return String.valueOf(value);
        }
    }
}
