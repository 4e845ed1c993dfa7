package app.ringtone.exception;

/**
 * Raised by a callback that cannot take its result.
 */
public class CallbackException extends Exception {
}
