// Stand-in for the Flutter engine, which can't be had here: only the members this project calls.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

/** The activity a plugin is attached to. */
public interface ActivityPluginBinding {

    Activity getActivity();

    /** listener gets each new intent the activity receives. */
    void addOnNewIntentListener(PluginRegistry.NewIntentListener listener);
}
