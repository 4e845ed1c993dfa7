/*
 * Normalizes phone numbers to at most their last ten digits.
 */
package com.dordatix.autoprofile.calldetectionmodule.utils;

import android.text.TextUtils;

public class Util {
    public static int MOBILE_NUMBER_LENGTH_MAX_LIMIT = 10;
    public static int MOBILE_NUMBER_LENGTH_MIN_LIMIT = 10;

    public static String filterNumber(String number) {

        if (!TextUtils.isEmpty(number)) {
            // For example, "+91 98765-43210" becomes "919876543210", then keeps its trailing ten
            // digits, "9876543210". Null or empty input is returned unchanged.
            number = number.replaceAll("[^0-9]", "");
            if (number.length() > MOBILE_NUMBER_LENGTH_MAX_LIMIT) {
                number = number.substring(number.length() - MOBILE_NUMBER_LENGTH_MAX_LIMIT);
            }
        }

        return number;
    }
}
