package app.ringtone.callback;

/**
 * Outcome of setting a ringtone.
 */
public interface SaveCallback {

    void onSuccess(Object o);

    void onError(String message);
}
