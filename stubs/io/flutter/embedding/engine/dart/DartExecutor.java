// Stand-in for the Flutter engine, which can't be had here: only the members this project calls,
// plus the Dart side's entry points (setDartMessageHandler, sendFromDart) that the test harness
// uses to play Dart.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** The engine's messenger: routes messages by channel name between native handlers and Dart. */
public class DartExecutor implements BinaryMessenger {

    /** The Dart side: receives what native code sends on any channel. */
    public interface DartMessageHandler {
        void onMessage(String channel, Object message, BinaryReply reply);
    }

    private final Map<String, BinaryMessageHandler> nativeHandlers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile DartMessageHandler dartHandler;

    /** Native to Dart. As in the engine, only on the main thread; the reply comes in a later turn of the main looper. */
    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        ensureRunningOnMainThread();
        DartMessageHandler handler = dartHandler;
        BinaryReply reply = once(r -> {
            if (callback != null) {
                mainHandler.post(() -> callback.reply(r));
            }
        });
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(channel, message, reply);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            nativeHandlers.remove(channel);
        } else {
            nativeHandlers.put(channel, handler);
        }
    }

    public void setDartMessageHandler(DartMessageHandler handler) {
        dartHandler = handler;
    }

    /** Dart to native: the native handler of that channel gets the message; no handler answers null. */
    public void sendFromDart(String channel, Object message, BinaryReply callback) {
        BinaryReply reply = once(r -> {
            ensureRunningOnMainThread();
            if (callback != null) {
                callback.reply(r);
            }
        });
        BinaryMessageHandler handler = nativeHandlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    private static BinaryReply once(BinaryReply reply) {
        AtomicBoolean done = new AtomicBoolean(false);
        return r -> {
            if (done.getAndSet(true)) {
                throw new IllegalStateException("Reply already submitted");
            }
            reply.reply(r);
        };
    }

    private static void ensureRunningOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Methods marked with @UiThread must be executed on the main thread. Current thread: "
                    + Thread.currentThread().getName());
        }
    }
}
