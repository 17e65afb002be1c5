// Stand-in for the Flutter host (the Flutter engine is not served by any registry here).
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;

/** One engine: the messenger that the Dart side talks through, and the plugins attached to it. */
public class FlutterEngine {
    /**
     * No Dart code runs here, unlike Flutter's engine; plugins are reached only through calls made
     * on this messenger.
     */
    private final BinaryMessenger dartExecutor = new BinaryMessenger();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor));
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public BinaryMessenger getDartExecutor() {
        return dartExecutor;
    }
}
