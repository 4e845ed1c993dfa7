/*
 * Builds a preview URL for a ringtone. A GMT timestamp in seconds since the start of the year
 * leads a list of key=value entries about the clip and device. The list and the bundled code table
 * go to CodeTableEncoder, and the encoded text plus suffix is appended to the root URL and
 * optional folder. An empty root URL or any exception yields null.
 */
package app.ringtone.storage.download;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.encoding.table.CodeTableEncoder;
import app.ringtone.info.RingtoneInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class PreviewUrlBuilder {

    public String buildPreviewUrl(Context context, RingtoneInfo item, String ROOT_URL, long offsetInMs, String suffix) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        // offsetInMs moves the clock back, e.g. 60000 makes the stamp one minute earlier.
        long currentTimeMillis = System.currentTimeMillis() - offsetInMs;
        calendar.setTimeInMillis(currentTimeMillis);

        long day = calendar.get(Calendar.DAY_OF_YEAR);
        long hour = calendar.get(Calendar.HOUR_OF_DAY);
        long min = calendar.get(Calendar.MINUTE);
        long sec = calendar.get(Calendar.SECOND);

        Log.d("Preview URL", "Date and time" + calendar.toString());
        Log.d("Preview URL", "time in milli seconds" + calendar.getTimeInMillis());

        // [(Day of the year-1)*86400] + HOUR*3600+MIN*60 + SEC
        long calTimeStamp = (day - 1) * 86400 + hour * 3600 + min * 60 + sec;
        // Example: 2 January at 01:00:05 GMT gives (2-1)*86400 + 1*3600 + 0*60 + 5 = 90005; the
        // value restarts at zero each new year.
        String timeStamp = calTimeStamp + "";
        String device_model;

        try {
            device_model = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            device_model = "Android";
        }

        List<String> list = new ArrayList<>();

        String clipid = item.getClipId();
        String folderName = item.getFolder();

        list.add(timeStamp);
        list.add("clipid=" + clipid);
        list.add("starttime=0");
        list.add("MSISDN=" + "000000000000");
        list.add("org=" + "Ex4mpleco");
        list.add("device model=" + device_model);
        list.add("app verison=" + "5.0.2");
        list.add("duration=" + "0");
        String info =  "baseline2.0" + "Android" + "#" + "ringtone" + "#" + item.getCategory() + "#" + item.getArtist() + "#" + item.getName();
        list.add("info=" + info);
        list.add("songname=" + item.getName());
        list.add("streaming=1");

        Log.d("Preview URL: ", "Plain String:" + list.toString());

        try {
            InputStream codeTableStream = CodeTableLoader.openCodeTable(context);
            String encryptedFileName = CodeTableEncoder.encode(codeTableStream, list);

            String url;
            // With folder 'pop' the prefix is the root followed by 'pop/'; no separator is added
            // between root and folder.
            if (!TextUtils.isEmpty(folderName)) {
                url = ROOT_URL.concat(folderName + "/");
            } else {
                url = ROOT_URL;
            }

            // A null or empty root gives null; a null root with a folder fails in concat and also
            // returns null through the catch.
            return !TextUtils.isEmpty(ROOT_URL) ? url + encryptedFileName.concat(suffix) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
