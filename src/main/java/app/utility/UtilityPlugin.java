/*
 * Exposes one method on a method channel, which returns a hash key computed by JsonConverter from
 * the input, secretKey and parameterKey strings in the call's arguments.
 */
package app.utility;

import android.app.Activity;
import android.content.Context;

import app.data.JsonConverter;
import app.plugin.SubPlugin;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class UtilityPlugin implements SubPlugin, MethodChannel.MethodCallHandler {


    /**
     * One converter instance is shared by all calls.
     */
    private JsonConverter converter = new JsonConverter();

    // private methods
    private void getHashKey(HashMap<String, Object> args, MethodChannel.Result result){
        String input = (String) args.get("input");
        String secretKey = (String) args.get("secretKey");
        String parameterKey = (String) args.get("parameterKey");
        // A missing argument reaches generateHashKey as null; how it handles that is up to
        // JsonConverter.
        String hashKey = converter.generateHashKey(input, secretKey, parameterKey);
        result.success(hashKey);
    }

    // Override methods
    @Override
    public void attachActivity(Activity activity) {

    }

    @Override
    public void attachBinding(ActivityPluginBinding activityPluginBinding) {

    }

    @Override
    public void setupChannel(BinaryMessenger binaryMessenger, Context context) {
        final String channelName = "com.obledex.pods/utility";
        // The channel is not kept in a field; it stays reachable only through the messenger's
        // handler registration, so dispose has nothing to clear.
        MethodChannel methodChannel = new MethodChannel(binaryMessenger, channelName);
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void detachActivity(Activity activity) {

    }

    @Override
    public void detachBinding(ActivityPluginBinding activityPluginBinding) {
    }

    @Override
    public void dispose() {

    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // The arguments are expected to be a map; each value is cast to String in getHashKey.
        HashMap<String, Object> args =  methodCall.arguments();
        switch (methodCall.method) {
            case "getHashKey":
                getHashKey(args, result);
                break;
            default:

        }
    }
}
