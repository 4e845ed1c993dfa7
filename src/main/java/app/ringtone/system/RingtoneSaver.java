/*
 * Installs a stored ringtone as the device's default ringtone, downloading it first when needed.
 * checkPermissionAndSave gets write-settings permission through RingtoneUtils and then calls
 * saveRingtone. saveRingtone either starts a DownloadTask whose success re-enters
 * checkPermissionAndSave, or registers the local file with MediaStore. In that second case it
 * makes the file the default and saves the resulting URI on the row, and results go to the
 * SaveCallback.
 */
package app.ringtone.system;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import app.ringtone.callback.PermissionCallback;
import app.ringtone.callback.SaveAction;
import app.ringtone.callback.SaveCallback;
import app.ringtone.database.DatabaseProvider;
import app.ringtone.database.dao.RingtoneDao;
import app.ringtone.exception.CallbackException;
import app.ringtone.info.RingtoneInfo;
import app.ringtone.info.RingtoneRequest;
import app.ringtone.storage.download.DownloadCallback;
import app.ringtone.storage.download.DownloadTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RingtoneSaver implements SaveAction {

    private Context context;

    public enum Language {
        ENGLISH, SPANISH
    }

    public RingtoneSaver(Context context) {
        this.context = context;
    }

    /**
     * When the permission is missing the request is handed to a settings activity, so saving does
     * not happen within this call.
     */
    @Override
    public void checkPermissionAndSave(final RingtoneInfo info, final RingtoneRequest request, final SaveCallback callback) throws CallbackException {
        RingtoneUtils.requestWriteSettings(context, new PermissionCallback() {
            @Override
            public void onGranted() {
                saveRingtone(info, request, callback);
            }

            @Override
            public void onDenied() {
                callback.onError("PERMISSION_DENIED");
            }
        });
    }

    /**
     * Chooses between download and install by looking up the row for info's id and checking that
     * its file still exists on disk.
     */
    private void saveRingtone(final RingtoneInfo info, final RingtoneRequest request, final SaveCallback callback) {

        RingtoneDao ringToneDAO = DatabaseProvider.get(context).getDatabase().ringtoneDao();

        RingtoneInfo exist = ringToneDAO.getById(info.getId());
        File tempFile = null;

        if (exist != null) {
            // Concatenation turns a null path into the text 'null' instead of throwing; the
            // condition below also tests the path for null.
            tempFile = new File("" + exist.getFilePath());

            if (!tempFile.exists()) {
                // A row whose file is gone is deleted so the download can insert a fresh one.
                ringToneDAO.delete(exist);
            }
        }

        if (exist == null || exist.getFilePath() == null || tempFile == null || !tempFile.exists()) {
            DownloadCallback ringtoneDownloadCallback = new DownloadCallback() {

                @Override
                public void onSuccess(Object o) throws CallbackException {

                    // After the download the whole flow runs again, permission check and row
                    // lookup included, so this second pass takes the install branch once the row
                    // holds an existing file.
                    checkPermissionAndSave(info, request, new SaveCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            callback.onSuccess(o);
                        }

                        @Override
                        public void onError(String message) {
                            callback.onError(message);
                        }
                    });
                }

                @Override
                public void onError(String message) {
                    callback.onError(message);
                }

                @Override
                public void onException(Exception e) {
                    callback.onError(e.getMessage());
                }
            };

            DownloadTask downloadTask = new DownloadTask(context, ringtoneDownloadCallback, info);
            downloadTask.start();
        } else {
            // The stored row's path is used, not the item passed in, while the title comes from
            // info.
            Uri ringToneUri = insertRingtone(context, exist.getFilePath(),
                    info.getName(), RingtoneManager.TYPE_RINGTONE, exist, false);

            if (ringToneUri != null) {

                // For example an encoded path '/external/audio/media/42' becomes
                // 'externalaudiomedia42'; RingtoneUtils.getDefaultRingtone strips slashes the same
                // way to match rows against the current default.
                String ringtoneUriPath = ringToneUri.getEncodedPath().replace("/", "");

                exist.setRingtoneUri(ringtoneUriPath);

                markRingtoneDownloaded(context, exist);
                callback.onSuccess(exist);
            } else {
                callback.onError("");
            }
        }
    }

    private static Uri insertRingtone(Context context, String path, String name,
                                      int type, RingtoneInfo item, boolean setAsDefault) {

        Uri insertedUri = null;
        // For a plain file path Uri.parse keeps the text unchanged, so toString gives back the
        // same path for the File.
        Uri ringtoneUri = Uri.parse(path);

        File ringToneFile = new File(ringtoneUri.toString());
        insertedUri = insertMediaUri(context, ringtoneUri, ringToneFile, item);
        return insertedUri;
    }

    /**
     * Status is set only on the object; the DAO receives id, path and the media URI string.
     */
    private static void markRingtoneDownloaded(Context context, RingtoneInfo item) {
        RingtoneDao ringToneDao = DatabaseProvider.get(context).getDatabase().ringtoneDao();

        item.setStatus(DownloadTask.DownloadStatus.COMPLETED.value());
        ringToneDao.updateFilePath(item.getId(), item.getFilePath(), item.getRingtoneUri());
    }

    /**
     * Returns the text after the last dot, or empty when there is no dot or it is the first
     * character, e.g. 'tone.mp3' gives 'mp3'.
     */
    private static String getFileExtension(String path) {
        int index = path.lastIndexOf('.');
        String extension = "";

        if (index > 0) {
            extension = path.substring(index + 1);
        }

        return extension;
    }

    /**
     * Returns the new MediaStore URI or null. On success the URI is also set as the default
     * ringtone, though before Android 10 a failure of that step is only printed.
     */
    private static Uri insertMediaUri(Context context, Uri ringToneUri, File sourceFile,
                                               RingtoneInfo item) {
        Uri newUri = null;

        if (ringToneUri != null) {
            String mimeType = getMimeType(sourceFile.getAbsolutePath());

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.TITLE, ""+item.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.SIZE, sourceFile.length());
            values.put(MediaStore.Audio.Media.ARTIST, "exco" + item.getId());
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

            // Before Android 10 the row points at the file through the DATA column; from 10 on the
            // bytes are copied into storage that MediaStore owns.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.DATA, ringToneUri.toString());
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringToneUri.toString());

                // Any earlier row for the same file path is removed first, so repeated saves leave
                // one entry.
                context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
                        new String[]{ringToneUri.toString()});

                newUri = context.getContentResolver().insert(uri, values);

                try {
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                newUri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

                try (OutputStream outputStream = context.getContentResolver().openOutputStream(newUri)) {
                    // The whole file is read into one array sized from its length, so memory use
                    // matches the file size.
                    byte[] bArray = new byte[(int) sourceFile.length()];

                    try {
                        final BufferedInputStream bis = new BufferedInputStream(new FileInputStream(sourceFile));
                        bis.read(bArray, 0, bArray.length);
                        bis.close();
                        outputStream.write(bArray);
                        outputStream.close();
                        outputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The entry holds no ringtone, so it is removed and null reports the failure;
                    // the default ringtone stays as it was.
                    if (newUri != null) {
                        context.getContentResolver().delete(newUri, null, null);
                    }
                    return null;
                }

                // Unlike the older branch, this call is not wrapped, so an exception here
                // propagates out to the saveRingtone caller.
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
            }
        }

        Log.d("RingtoneHelper", "inserted ringtone uri  = " + newUri);
        return newUri;
    }

    private static String getMimeType(String url) {
        String type;
        String extension = getFileExtension(url);

        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } else {
            type = null;
        }

        return type;
    }
}
