/*
 * Static helpers: dp-to-pixel scaling with a cached density, circular bitmap crops through a Glide
 * pool, number formatting, and rewriting the width parameter of an image URL.
 */
package app.image;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppUtils {

    // The date formats are created during class initialization but not kept.
    static {
        new SimpleDateFormat("dd MMMM, yyyy", Locale.getDefault());
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
    }

    public final static String tag = AppUtils.class.getSimpleName();
    public static float density;

    public static int dpToPx(int dp) {
        if (density <= 0f) {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        // Density comes from the system display metrics once and is then reused; the product
        // truncates, so 10 dp at 2.625 gives 26.
        return ((int) (dp * density));
    }

    public static Bitmap toCircle(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        int size = Math.min(source.getWidth(), source.getHeight());

        // Centres the square crop: a 200x100 source gives size 100, x 50, y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP,
                BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }



    @SuppressLint("DefaultLocale")
    public static String formatNumber(double value) {
        // 3.0 prints "3" and 3.5 prints "3.5"; NaN and values beyond the long range, such as 1e20,
        // fail this check and print as "NaN" and "1.0E20".
        if (value == (long) value)
            return String.format("%d", (long) value);
        else
            return String.format("%s", value);
    }

    public static String fitImageWidth(String url, int width) {
        if(TextUtils.isEmpty(url)){
            return url;
        }
        try {
            if (url.length() > 0) {
                // Replaces the text between the first width= and the next &, so width 300 turns
                // img?width=100&h=50 into img?width=300&h=50; without width= the temp1[1] access
                // throws and the URL is returned unchanged.
                String[] temp1 = url.split("width=", 2);
                String[] temp2 = temp1[1].split("&");
                url = temp1[0] + "width=" + width;

                String part2 = "";
                for (int i = 1; i < temp2.length; i++) {
                    part2 += "&" + temp2[i];
                }

                url = url + part2;
            }
        } catch (Exception e) {}
        DebugLog.debug(tag, "getFitableImage URL = " + url);
        return url;
    }

}
