/*
 * Reports a download's result, an error message, or an exception raised during it.
 */
package app.ringtone.storage.download;

import app.ringtone.exception.CallbackException;

public interface DownloadCallback<T> {

    void onSuccess(T t) throws CallbackException;

    void onError(String message);

    void onException(Exception exception);
}
