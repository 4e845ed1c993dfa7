// Stand-in for the Flutter engine, which can't be had here: only the members this project calls.
package io.flutter.plugin.common;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A named channel streaming events to Dart. Dart's "listen" and "cancel" method calls reach the
 * StreamHandler; events go out while the sink handed to onListen is the active one.
 */
public final class EventChannel {
    private static final String TAG = "EventChannel#";
    private final BinaryMessenger messenger;
    private final String name;

    /**
     * Unlike Flutter's EventChannel, which also takes a MethodCodec (the standard one by default)
     * and encodes every message as bytes, this stub has no codec: incoming calls are cast straight
     * to MethodCall, and events and replies go out as plain Object arrays.
     */
    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new IncomingStreamRequestHandler(handler));
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    private final class IncomingStreamRequestHandler implements BinaryMessenger.BinaryMessageHandler {
        private final StreamHandler handler;
        private final AtomicReference<EventSink> activeSink = new AtomicReference<>(null);

        IncomingStreamRequestHandler(StreamHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onMessage(Object message, BinaryMessenger.BinaryReply reply) {
            MethodCall call = (MethodCall) message;
            if (call.method.equals("listen")) {
                onListen(call.arguments, reply);
            } else if (call.method.equals("cancel")) {
                onCancel(call.arguments, reply);
            } else {
                reply.reply(null);
            }
        }

        private void onListen(Object arguments, BinaryMessenger.BinaryReply callback) {
            EventSink eventSink = new EventSinkImplementation();
            // A new listen replaces the stream Dart listened to before.
            if (activeSink.getAndSet(eventSink) != null) {
                try {
                    handler.onCancel(null);
                } catch (RuntimeException e) {
                    Log.e(TAG + name, "Failed to close existing event stream", e);
                }
            }
            try {
                handler.onListen(arguments, eventSink);
                callback.reply(new Object[] {null});
            } catch (RuntimeException e) {
                activeSink.set(null);
                Log.e(TAG + name, "Failed to open event stream", e);
                callback.reply(new Object[] {"error", e.getMessage(), null});
            }
        }

        private void onCancel(Object arguments, BinaryMessenger.BinaryReply callback) {
            if (activeSink.getAndSet(null) == null) {
                callback.reply(new Object[] {"error", "No active stream to cancel", null});
                return;
            }
            try {
                handler.onCancel(arguments);
                callback.reply(new Object[] {null});
            } catch (RuntimeException e) {
                Log.e(TAG + name, "Failed to close event stream", e);
                callback.reply(new Object[] {"error", e.getMessage(), null});
            }
        }

        private final class EventSinkImplementation implements EventSink {
            private final AtomicBoolean hasEnded = new AtomicBoolean(false);

            @Override
            public void success(Object event) {
                if (hasEnded.get() || activeSink.get() != this) {
                    return;
                }
                messenger.send(name, new Object[] {event}, null);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                if (hasEnded.get() || activeSink.get() != this) {
                    return;
                }
                messenger.send(name, new Object[] {errorCode, errorMessage, errorDetails}, null);
            }

            @Override
            public void endOfStream() {
                if (hasEnded.getAndSet(true) || activeSink.get() != this) {
                    return;
                }
                messenger.send(name, null, null);
            }
        }
    }
}
