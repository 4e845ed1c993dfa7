package com.dordatix.autoprofile.autoprofiledetection.provider;

import android.content.Context;

/**
 * Wraps the "AutoDetectPref" file: the detection state the job and the receivers compare against,
 * and the package/class that detection events are broadcast to.
 */
public class SharedPrefProvider extends BaseSharedPrefProvider {

    public static volatile SharedPrefProvider sharedPrefProvider;

    public SharedPrefProvider(Context context) {
        super(context, "AutoDetectPref");
    }

    /**
     * Only the first call's context is used, and any context passed to later calls is ignored.
     */
    public static SharedPrefProvider getInstance(Context context) {
        if (sharedPrefProvider == null) {
            synchronized (SharedPrefProvider.class) {
                if (sharedPrefProvider == null) {
                    sharedPrefProvider = new SharedPrefProvider(context);
                }
            }
        }
        return sharedPrefProvider;
    }
}
