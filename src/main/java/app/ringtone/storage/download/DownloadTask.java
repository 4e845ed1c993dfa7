/*
 * Downloads one ringtone's audio into the download directory as '<name>.mp3' and tracks it in the
 * ringtone table. start checks the URL and target path, and finishes at once when the file already
 * exists. Otherwise it inserts an IN_PROGRESS row and queues a Volley GET whose listeners write
 * the bytes and mark the item COMPLETED or FAILED. Outcomes reach the caller through the
 * DownloadCallback, and all tasks share one static request queue.
 */
package app.ringtone.storage.download;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dordatix.ringtone.sdk.database.AppDatabase;

import app.ringtone.database.DatabaseProvider;
import app.ringtone.database.dao.RingtoneDao;
import app.ringtone.info.RingtoneInfo;
import app.ringtone.network.ByteRequest;
import app.ringtone.settings.SettingsStore;
import app.ringtone.storage.RingtoneStorage;
import app.ringtone.system.DebugLog;
import app.ringtone.system.RingtoneSaver;
import app.ringtone.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class DownloadTask extends BaseDownloadTask {

    private static final String TAG = "DownloadTask";

    /**
     * Raw-typed listener that may be null; every call to it is guarded, so a null callback only
     * drops the notifications.
     */
    private DownloadCallback callback;
    private Context context;
    private RingtoneInfo item;
    private ByteRequest request;
    /**
     * One queue for every download of the process, with its dispatcher threads, created on first
     * use.
     */
    private static RequestQueue requestQueue;

    public DownloadTask(Context context, DownloadCallback callback, RingtoneInfo item) {
        this.callback = callback;
        this.item = item;
        this.context = context;
    }

    /**
     * Runs synchronously only until the request is queued; the file write and the final row update
     * happen later in the listeners. Exceptions thrown up to that point go to onException,
     * including a CallbackException from onSuccess in the already-downloaded case.
     */
    public void start() {
        try {
            DebugLog.log(TAG, "Download URL = " + item.getDownloadUrl());

            // A missing URL ends the call silently: no row is written and the callback is not
            // invoked.
            if (item.getDownloadUrl() == null || item.getDownloadUrl().isEmpty()) {
                DebugLog.log(TAG, "Download URL should not be null \n Download Cancelled ");
                return; // no url
            }

            final AppDatabase database = DatabaseProvider.get(context).getDatabase();
            final String downloadDirectory = RingtoneStorage.getDownloadDirectory(context);
            final String path = downloadDirectory + File.separator + item.getName() + ".mp3";

            // Canonical paths resolve '..' and links, so a name like '../x' lands outside the
            // directory and is refused before anything is written.
            if (!isInsideDirectory(downloadDirectory, path)) {
                throw new IllegalArgumentException("Invalid ringtone name: " + item.getName());
            }

            // Already Downloaded case
            if (FileUtils.isFileAvailable(context, path)) {

                // An existing file whose row is missing gets a row inserted first, so the
                // following updateFilePath has a record to change.
                if (database.ringtoneDao().getById(item.getId()) == null) {
                    item.setStatus(DownloadStatus.IN_PROGRESS.value());
                    database.ringtoneDao().insert(item);
                }

                // Status is changed only on the in-memory item; the DAO call receives the id, the
                // path and an empty third value.
                item.setStatus(DownloadStatus.COMPLETED.value());
                item.setFilePath(path);

                database.ringtoneDao().updateFilePath(item.getId(), path, "");

                if (callback != null) {
                    callback.onSuccess(item);
                }
                return;
            }

            // The row is written before the request so that both listeners can later overwrite it
            // with the outcome.
            item.setStatus(DownloadStatus.IN_PROGRESS.value());
            database.ringtoneDao().insert(item);

            request = new ByteRequest(ByteRequest.Method.GET, item.getDownloadUrl(), new Response.Listener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    try {

                        // A null body ends the response silently, leaving the row IN_PROGRESS and
                        // the callback uncalled.
                        if (response != null) {
                            try (FileOutputStream outputStream = new FileOutputStream(path, false)) {
                                outputStream.write(response);
                            }

                            // Any exception in this block, including one thrown by
                            // callback.onSuccess, leads to onError and re-inserts the item as
                            // FAILED, after the file is already on disk.
                            try {
                                RingtoneDao ringToneDAO = database.ringtoneDao();

                                item.setStatus(DownloadStatus.COMPLETED.value());
                                DebugLog.log(TAG, "Downloaded path = " + path);

                                item.setFilePath(path);
                                ringToneDAO.updateFilePath(item.getId(), path, "");

                                if (callback != null) {
                                    callback.onSuccess(item);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                String message = e.getMessage();

                                if (callback != null) {
                                    callback.onError(message);
                                }

                                RingtoneDao ringToneDao = DatabaseProvider.get(context).getDatabase().ringtoneDao();

                                item.setStatus(DownloadStatus.FAILED.value());
                                ringToneDao.insert(item);
                            }
                        }
                    } catch (Exception e) {
                        // This outer handler covers failures of the file write itself, again
                        // reporting onError and storing FAILED.
                        e.printStackTrace();
                        String message = e.getMessage();

                        if (callback != null) {
                            callback.onError(message);
                        }

                        RingtoneDao ringToneDao = DatabaseProvider.get(context).getDatabase().ringtoneDao();
                        item.setStatus(DownloadStatus.FAILED.value());
                        ringToneDao.insert(item);
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The message comes from the error body decoded as UTF-8, then from a
                    // 'Failure-Reason' response header if the body gave nothing, and last from
                    // errorMessageFor.
                    String message = null;

                    if (error.networkResponse != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            message = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                            Log.d(TAG, "error message = " + message);
                        }

                        if (error.networkResponse.headers != null) {
                            if (message == null || message.isEmpty()) {
                                message = error.networkResponse.headers.get("Failure-Reason");
                            }
                        }
                    }

                    error.printStackTrace();

                    // An empty body without a Failure-Reason header ends up with the default text
                    // here.
                    if (message == null || message.isEmpty()) {
                       message = errorMessageFor(context);
                    }

                    // The row inserted before the request records the failure.
                    item.setStatus(DownloadStatus.FAILED.value());
                    // Storing the failure before calling onError means the callback already sees
                    // the FAILED row.
                    database.ringtoneDao().insert(item);

                    if (callback != null) {
                        callback.onError(message);
                    }
                }
            }, null);

            if (requestQueue == null) {
                // The application context is used so the static queue does not keep the caller's
                // context alive.
                requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
            }
            // Each request waits 20000 ms for a response and is retried once, with a backoff
            // multiplier of 1.0.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(20000, 1,
                    1.0F);
            request.setRetryPolicy(retryPolicy);
            requestQueue.add(request);

        } catch (Exception e) {
            e.printStackTrace();

            if (callback != null) {
                callback.onException(e);
            }
        }
    }

    /**
     * Appending the separator to the base keeps a sibling like '/data/RTTones2/x' from matching
     * '/data/RTTones'; the directory itself does not count as inside.
     */
    private static boolean isInsideDirectory(String directory, String path) throws IOException {
        String base = new File(directory).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    /**
     * Picks the fallback text from the stored 'language' setting: exactly 'SPANISH' gives the
     * Spanish text, anything else, including no setting, gives English.
     */
    private String errorMessageFor(Context context) {
        String language = SettingsStore.getValue(
                context, "language");

        if (language != null) {
            if (language.equals(RingtoneSaver.Language.SPANISH.name())) {
                return "error desconocido";
            }
        }

        return "unknown error";
    }


    public enum DownloadStatus {

        COMPLETED("completed"),
        IN_PROGRESS("in_progress"),
        FAILED("failed");

        String value;

        DownloadStatus(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }
}
