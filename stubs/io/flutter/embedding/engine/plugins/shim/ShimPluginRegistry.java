// Stand-in for the Flutter engine, which can't be had here: only the members this project calls.
package io.flutter.embedding.engine.plugins.shim;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

/** The older PluginRegistry over an engine: its registrars are bound to that engine and its activity. */
public class ShimPluginRegistry implements PluginRegistry {
    private final ShimRegistrarAggregator aggregator = new ShimRegistrarAggregator();

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(aggregator);
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        // pluginKey is ignored here, whereas Flutter's shim throws IllegalStateException when a
        // key is asked for twice and keeps each registrar; this stub hands out a new, unrecorded
        // registrar on every call.
        return new Registrar() {
            @Override
            public Context context() {
                return aggregator.pluginBinding.getApplicationContext();
            }

            @Override
            public Context activeContext() {
                ActivityPluginBinding activityBinding = aggregator.activityPluginBinding;
                return activityBinding == null ? context() : activityBinding.getActivity();
            }

            @Override
            public BinaryMessenger messenger() {
                return aggregator.pluginBinding.getBinaryMessenger();
            }
        };
    }

    /** Added to the engine as a plugin, so it knows the engine's binding and activity. */
    private static final class ShimRegistrarAggregator implements FlutterPlugin, ActivityAware {
        private FlutterPluginBinding pluginBinding;
        private ActivityPluginBinding activityPluginBinding;

        @Override
        public void onAttachedToEngine(FlutterPluginBinding binding) {
            pluginBinding = binding;
        }

        @Override
        public void onDetachedFromEngine(FlutterPluginBinding binding) {
            pluginBinding = null;
        }

        @Override
        public void onAttachedToActivity(ActivityPluginBinding binding) {
            activityPluginBinding = binding;
        }

        @Override
        public void onDetachedFromActivityForConfigChanges() {
            activityPluginBinding = null;
        }

        @Override
        public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
            activityPluginBinding = binding;
        }

        @Override
        public void onDetachedFromActivity() {
            activityPluginBinding = null;
        }
    }
}
