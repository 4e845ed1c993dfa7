package app.ringtone.exception;

/**
 * No download folder can be given.
 */
public class PathNotSetException extends Exception {

    public PathNotSetException(String message) {
        super(message);
    }
}
