package com.dordatix.autoprofile.calldetectionmodule;

import android.content.Context;

import app.ringtone.storage.download.CodeTableLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the fields of a number's key and opens the code table that encodes them.
 */
public class EncoderHelper {

    /**
     * The fields in the order they are encoded: the number, then the user token.
     */
    public static List<String> getEncoderParameter(Context context, String number, String token) {
        List<String> list = new ArrayList<>();
        list.add("MSISDN=" + number);
        list.add("token=" + token);
        return list;
    }

    /**
     * Opens the bundled code table; each call gives a new stream, which the encoder closes.
     */
    public static InputStream getInputStream(Context context) {
        return CodeTableLoader.openCodeTable(context);
    }
}
