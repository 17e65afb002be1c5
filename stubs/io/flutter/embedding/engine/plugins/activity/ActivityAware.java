// Stand-in for the Flutter host (the Flutter engine is not served by any registry here).
package io.flutter.embedding.engine.plugins.activity;

/** A plugin that is told when the engine's activity comes and goes. */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
