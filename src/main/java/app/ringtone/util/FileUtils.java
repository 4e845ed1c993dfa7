package app.ringtone.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * True when a file (not a folder) exists at path.
     */
    public static boolean isFileAvailable(Context context, String path) {
        return path != null && new File(path).isFile();
    }
}
