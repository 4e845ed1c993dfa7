// Stand-in for the Flutter engine, which can't be had here: only the members this project calls.
package io.flutter.embedding.engine.plugins;

/** The engine's plugins. */
public interface PluginRegistry {

    /** Attaches the plugin to the engine, and to the activity when one is attached. */
    void add(FlutterPlugin plugin);
}
