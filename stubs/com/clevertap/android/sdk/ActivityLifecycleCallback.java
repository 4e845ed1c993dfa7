// Stand-in for the analytics SDK, which can't be had here. The real SDK tracks activities for
// analytics; nothing is tracked or sent here, so registering does nothing.
package com.clevertap.android.sdk;

import android.app.Application;

public final class ActivityLifecycleCallback {

    private ActivityLifecycleCallback() {
    }

    public static void register(Application application) {
    }
}
