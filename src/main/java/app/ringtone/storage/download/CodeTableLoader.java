/*
 * Opens the bundled 'codetable.txt' asset for the preview URL encoder and returns it buffered;
 * closing the stream is left to the caller.
 */
package app.ringtone.storage.download;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CodeTableLoader {

    public static InputStream openCodeTable(Context context) {
        // A null context yields null instead of a stream.
        if (context == null)
            return null;

        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;

        try {
            inputStream = assetManager.open("codetable.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }

        InputStream bufferedInputStream = new BufferedInputStream(inputStream);
        return bufferedInputStream;
    }
}
