package app.connect.model;

/**
 * Callback that receives either a result or an error message
 */
public interface ResultCallback<T> {

    boolean success(T value);

    /**
     * Errors arrive as a message string, not as an exception.
     */
    boolean onError(String error);

}
