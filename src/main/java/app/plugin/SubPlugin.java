/*
 * PodsPlugin calls setupChannel on engine attach and dispose on engine detach. Between them,
 * attachActivity and attachBinding arrive together for each activity, and detachBinding then
 * detachActivity undo them, again whenever the configuration changes.
 */
package app.plugin;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

/**
 * One native feature served over its own channels. PodsPlugin drives every sub-plugin through
 * these calls as the engine and the activity come and go.
 */
public interface SubPlugin {

    void attachActivity(Activity activity);

    void attachBinding(ActivityPluginBinding activityPluginBinding);

    void setupChannel(BinaryMessenger binaryMessenger, Context context);

    void detachActivity(Activity activity);

    void detachBinding(ActivityPluginBinding activityPluginBinding);

    void dispose();
}
