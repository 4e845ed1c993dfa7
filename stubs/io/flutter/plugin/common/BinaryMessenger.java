// Stand-in for the Flutter engine, which can't be had here: only the members this project calls.
// Messages are plain objects, not bytes: a method call travels as a MethodCall; a reply is null
// (not implemented / nobody listening), a one-element Object[] {value} (success) or a
// three-element Object[] {code, message, details} (error). Event channels send each event the
// same way and null for the end of the stream.
package io.flutter.plugin.common;

/** Sends messages to the Dart side by channel name and receives the Dart side's messages. */
public interface BinaryMessenger {

    /** Sends a message to the Dart side's handler of that channel; callback gets its reply (may be null). */
    void send(String channel, Object message, BinaryReply callback);

    /** Sets (null: removes) the native handler for messages the Dart side sends on that channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** Native handler of one channel's incoming messages. */
    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    /** Takes the one reply to a message. */
    interface BinaryReply {
        void reply(Object reply);
    }
}
