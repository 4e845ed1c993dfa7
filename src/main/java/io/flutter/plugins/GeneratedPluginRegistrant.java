/*
 * Registers four plugins with the given engine in a fixed order.
 */
package io.flutter.plugins;

import app.connect.feature.ConnectFeaturePlugin;
import app.quaravia.QuaraViaPlugin;
import app.ringtone.RingtonePlugin;
import com.dordatix.autoprofile.AndroidAutoProfilePlugin;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Adds the app's plugins to an engine, each as a new instance.
 */
public final class GeneratedPluginRegistrant {

    /**
     * Each call builds new plugin objects, so every engine passed in gets its own instances rather
     * than shared ones.
     */
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new AndroidAutoProfilePlugin());
        flutterEngine.getPlugins().add(new ConnectFeaturePlugin());
        flutterEngine.getPlugins().add(new QuaraViaPlugin());
        flutterEngine.getPlugins().add(new RingtonePlugin());
    }
}
