// Stand-in for the Flutter engine, which can't be had here: only the members this project calls.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The engine's plugins and the activity they are attached to. */
class FlutterEngineConnectionRegistry implements PluginRegistry, ActivityControlSurface {
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private FlutterEngineActivityPluginBinding activityPluginBinding;

    FlutterEngineConnectionRegistry(Context applicationContext, FlutterEngine flutterEngine) {
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(applicationContext, flutterEngine, flutterEngine.getDartExecutor());
    }

    @Override
    public void add(FlutterPlugin plugin) {
        // Unlike Flutter's registry, which logs a warning and skips a plugin whose class is
        // already registered, this stub adds every plugin it is given, so the same class can be
        // attached twice.
        plugins.add(plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (plugin instanceof ActivityAware && activityPluginBinding != null) {
            ((ActivityAware) plugin).onAttachedToActivity(activityPluginBinding);
        }
    }

    @Override
    public void attachToActivity(Activity activity) {
        detachFromActivity();
        activityPluginBinding = new FlutterEngineActivityPluginBinding(activity);
        for (FlutterPlugin plugin : new ArrayList<>(plugins)) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityPluginBinding);
            }
        }
    }

    @Override
    public void detachFromActivity() {
        if (activityPluginBinding == null) {
            return;
        }
        for (FlutterPlugin plugin : new ArrayList<>(plugins)) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        activityPluginBinding = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (activityPluginBinding != null) {
            activityPluginBinding.onNewIntent(intent);
        }
    }

    void destroy() {
        detachFromActivity();
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.clear();
    }

    private static final class FlutterEngineActivityPluginBinding implements ActivityPluginBinding {
        private final Activity activity;
        private final Set<io.flutter.plugin.common.PluginRegistry.NewIntentListener> onNewIntentListeners = new LinkedHashSet<>();

        FlutterEngineActivityPluginBinding(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void addOnNewIntentListener(io.flutter.plugin.common.PluginRegistry.NewIntentListener listener) {
            onNewIntentListeners.add(listener);
        }

        void onNewIntent(Intent intent) {
            for (io.flutter.plugin.common.PluginRegistry.NewIntentListener listener : new ArrayList<>(onNewIntentListeners)) {
                listener.onNewIntent(intent);
            }
        }
    }
}
