package com.vallevel.baseline3_flutter

import app.connect.feature.ConnectFeaturePlugin
import io.flutter.app.FlutterApplication
import io.flutter.plugin.common.PluginRegistry

class MyApplication: FlutterApplication(), PluginRegistry.PluginRegistrantCallback {


    override fun onCreate() {
        // Runs before super.onCreate(), so it happens ahead of the Flutter application's own
        // startup.
        d.e.a.a.b_2.a(this)
        super.onCreate()
    }

    /**
     * A null registry throws at the second registration, after the first has already run.
     */
    override fun registerWith(registry: PluginRegistry?) {
        //CleverTap
        d.e.b.d_2.a(registry?.registrarFor("com.clevertap.clevertap_plugin"))

        //Connect
        ConnectFeaturePlugin.registerWith(registry!!.registrarFor("com.dordatix.connect_feature"))
    }
}
