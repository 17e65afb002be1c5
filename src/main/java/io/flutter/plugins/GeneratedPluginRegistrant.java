/*
 * Every call adds a new PodsPlugin, which fans out to all sub-plugins, so an engine with no
 * activity still gets their channels.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

import app.plugin.PodsPlugin;

/**
 * Registers the app's plugins with the engine.
 */
public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new PodsPlugin());
    }
}
