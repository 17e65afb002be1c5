/*
 * Forwards the Flutter engine and activity callbacks to every sub-plugin, in the fixed order of
 * subPlugins. Channels are set up once per engine attach with the application context, so calls
 * can arrive before any activity exists. Activity attach pairs attachActivity with attachBinding,
 * and detaching undoes them in reverse, binding first. Configuration changes take the same detach
 * and attach paths as a full activity loss.
 */
package app.plugin;

import android.app.Activity;

import app.audience2.AudiencePlugin;
import app.belbevel.BelbevelPlugin;
import app.branch.BranchPlugin;
import app.geolocation.GeolocationPlugin;
import app.paytm.PaytmPlugin;
import app.utility.UtilityPlugin;
import com.obledex.pods.RazorpayPlugin.RazorpayFlutterPlugin;


import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.Arrays;
import java.util.List;

/**
 * The app's one Flutter plugin. It sets up every sub-plugin's channels and hands each of them the
 * activity. attachBinding is the call that takes the activity and adds the listeners, and
 * detachBinding the one that removes them.
 */
public class PodsPlugin implements FlutterPlugin, ActivityAware {

    /**
     * Arrays.asList gives a fixed-size list, and every loop visits the sub-plugins in this order.
     */
    private final List<SubPlugin> subPlugins = Arrays.asList(
            new UtilityPlugin(),
            new AudiencePlugin(),
            new BelbevelPlugin(),
            new BranchPlugin(),
            new GeolocationPlugin(),
            new PaytmPlugin(),
            new RazorpayFlutterPlugin());
    /**
     * The binding given at attach time, kept so detach hands each sub-plugin the same object it
     * got. It is null whenever no activity is attached, and onDetachedFromActivity dereferences
     * it, so detach needs a prior attach.
     */
    private ActivityPluginBinding binding;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        for (SubPlugin subPlugin : subPlugins) {
            subPlugin.setupChannel(flutterPluginBinding.getBinaryMessenger(), flutterPluginBinding.getApplicationContext());
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding flutterPluginBinding) {
        for (SubPlugin subPlugin : subPlugins) {
            subPlugin.dispose();
        }
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        binding = activityPluginBinding;
        for (SubPlugin subPlugin : subPlugins) {
            subPlugin.attachActivity(activityPluginBinding.getActivity());
            subPlugin.attachBinding(activityPluginBinding);
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        onAttachedToActivity(activityPluginBinding);
    }

    @Override
    public void onDetachedFromActivity() {
        // Read before the loop because binding is cleared at the end.
        Activity activity = binding.getActivity();
        for (SubPlugin subPlugin : subPlugins) {
            subPlugin.detachBinding(binding);
            subPlugin.detachActivity(activity);
        }
        binding = null;
    }
}
