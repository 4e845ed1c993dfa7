// Stand-in for the Flutter engine, which can't be had here: only the members this project calls.
package io.flutter.embedding.engine.plugins.activity;

/** A plugin that is told when the engine's activity comes and goes. */
public interface ActivityAware {

    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
