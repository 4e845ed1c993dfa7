package app.connect.starter;

import android.content.Context;

import app.connect.feature.ConnectFeaturePlugin;

/**
 * Starting does nothing beyond issuing the banner request.
 */
public class ConnectStarter {

    /**
     * Starts the Connect library by triggering a banner request
     */
    public static void start(Context context) {
        ConnectFeaturePlugin.fireBannerRequest();
    }
}
