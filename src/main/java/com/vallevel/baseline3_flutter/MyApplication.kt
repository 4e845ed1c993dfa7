/*
 * Application class that registers CleverTap's activity lifecycle callbacks before the superclass
 * onCreate. As a plugin registrant callback, it also registers the CleverTap and connect-feature
 * plugins through registrars keyed by plugin name.
 */
package com.vallevel.baseline3_flutter

import app.connect.feature.ConnectFeaturePlugin
import io.flutter.app.FlutterApplication
import io.flutter.plugin.common.PluginRegistry

class MyApplication: FlutterApplication(), PluginRegistry.PluginRegistrantCallback {


    override fun onCreate() {
        com.clevertap.android.sdk.ActivityLifecycleCallback.register(this)
        super.onCreate()
    }

    override fun registerWith(registry: PluginRegistry?) {
        //CleverTap
        com.clevertap.clevertap_plugin.CleverTapPlugin.registerWith(registry?.registrarFor("com.clevertap.clevertap_plugin"))

        //Connect
        ConnectFeaturePlugin.registerWith(registry!!.registrarFor("com.dordatix.connect_feature"))
    }
}
