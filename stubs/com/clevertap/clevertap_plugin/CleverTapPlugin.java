// Stand-in for the analytics SDK's Flutter plugin, which can't be had here. The app only registers
// it; with no analytics SDK behind it, registering does nothing.
package com.clevertap.clevertap_plugin;

import io.flutter.plugin.common.PluginRegistry.Registrar;

public class CleverTapPlugin {

    public static void registerWith(Registrar registrar) {
    }
}
