// Stand-in for the Flutter engine, which can't be had here: only the members this project calls.
package io.flutter.plugin.common;

import android.content.Context;
import android.content.Intent;

/** The older plugin registry: hands out a Registrar per plugin key. */
public interface PluginRegistry {

    Registrar registrarFor(String pluginKey);

    /** What a plugin registered through registerWith(Registrar) is given. */
    interface Registrar {
        /** The application context. */
        Context context();

        /** The activity when one is attached, else the application context. */
        Context activeContext();

        BinaryMessenger messenger();
    }

    interface NewIntentListener {
        /** Called with each new intent the activity receives. */
        boolean onNewIntent(Intent intent);
    }

    interface PluginRegistrantCallback {
        void registerWith(PluginRegistry registry);
    }
}
