/*
 * Connects the Branch deep-linking SDK to Flutter, with a method channel for queries and event
 * tracking and an event channel for session results. attachActivity starts a session from the
 * launching intent's URI, and onNewIntent re-initialises it for later intents; both report through
 * sessionListener. That listener converts the session parameters into pendingData, or keeps the
 * BranchError in pendingError. It sends the result at once if Dart already listens; otherwise
 * onListen sends whichever is pending. Sends are posted to the main looper and clear the pending
 * fields once delivered.
 */
package app.branch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.data.JsonConverter;
import app.plugin.SubPlugin;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.BranchEvent;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchPlugin implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler,
        SubPlugin, PluginRegistry.NewIntentListener {

    MethodChannel methodChannel;
    EventChannel eventChannel;
    private EventChannel.EventSink eventSink = null;
    private Activity activity;
    private Context context;
    /**
     * Held until an event sink exists, then cleared after it goes out as an error event.
     */
    private BranchError pendingError = null;
    /**
     * Map waiting to go out as a success event. getInstallLink also writes it, so a later onListen
     * with nothing else pending sends that map.
     */
    private Map<String, Object> pendingData = null;

    // Private Methods
    private String getInstallLink() {
        String installLink = null;
        // The link is the ~referring_link entry of the latest referring parameters. A
        // JSONException or a missing key leaves the link null, which onMethodCall answers with
        // BRANCH_0001.
        JSONObject installData = Branch.getInstance().getLatestReferringParams();

        JsonConverter jsonConverter = new JsonConverter();
        try {
            pendingData = jsonConverter.toMap(installData);
            installLink = (String) pendingData.get("~referring_link");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return installLink;
    }

    private void trackEvent(String eventName, String description, String transactionId, HashMap<String, Object> metaData) {
        BranchEvent event = new BranchEvent(eventName);
        // A null or empty description or transaction ID is left unset rather than sent as an empty
        // string.
        if (description != null && !description.isEmpty()) {
            event.setDescription(description);
        }
        if (transactionId != null && !transactionId.isEmpty()) {
            event.setTransactionID(transactionId);
        }

        if (metaData != null) {
            for (Map.Entry<String, Object> entry : metaData.entrySet()) {
                Object value = entry.getValue();
                // Null values are skipped and all others are sent as their toString text, so the
                // number 3 becomes "3".
                if (value != null) {
                    event.addCustomDataProperty(entry.getKey(), entry.getValue().toString());
                }
            }
        }

        // Logged with the context stored by setupChannel, so setupChannel must have run first.
        event.logEvent(context);
    }

    private Map<String, Object> getInstallationData() {
        // Reads the first referring parameters, in contrast to the latest ones used by
        // getSessionData. A JSONException returns null, which onMethodCall turns into BRANCH_0002.
        JSONObject installData = Branch.getInstance().getFirstReferringParams();
        JsonConverter jsonConverter = new JsonConverter();
        Map<String, Object> data = null;
        try {
            data = jsonConverter.toMap(installData);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return data;
    }

    private Map<String, Object> getSessionData() {
        JSONObject sessionData = Branch.getInstance().getLatestReferringParams();
        JsonConverter jsonConverter = new JsonConverter();
        Map<String, Object> data = null;
        try {
            data = jsonConverter.toMap(sessionData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Posted to the main thread, where the event sink must be called. Both pending fields are
     * cleared after the error is sent, so the same error is not sent again.
     */
    private void sendError() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                eventSink.error(String.valueOf(pendingError.getErrorCode()), pendingError.getMessage(), null);
                pendingData = null;
                pendingError = null;
            }
        });

    }

    /**
     * Sends pendingData as it stands when the posted task runs, not when it was posted, and then
     * clears it. pendingError is left untouched.
     */
    private void sendSuccess() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                eventSink.success(pendingData);
                pendingData = null;
            }
        });

    }

    public Branch.BranchReferralInitListener sessionListener = new Branch.BranchReferralInitListener() {
        @Override
        public void onInitFinished(JSONObject updateParams, BranchError error) {
            // On success the parameters replace pendingData, and null parameters leave any earlier
            // map in place. A JSONException drops the result without sending anything.
            if (error == null) {
                try {
                    JsonConverter jsonConverter = new JsonConverter();
                    if (updateParams != null) {
                        pendingData = jsonConverter.toMap(updateParams);
                    }
                } catch (JSONException exception) {
                    return;
                }
                // Without a sink, the data waits until onListen sends it.
                if (eventSink != null) {
                    sendSuccess();
                }
            } else {
                pendingError = error;
                if (eventSink != null) {
                    sendError();
                }
            }
        }
    };




    // Override Methods
    @Override
    public void onMethodCall(MethodCall methodCall, final MethodChannel.Result result) {
        // The three query cases break to the shared success reply at the end, and every other case
        // replies and returns on its own, so each call gets exactly one reply.
        Object reply = null;
        switch (methodCall.method) {
            case "_getInstallLink":
                reply = getInstallLink();
                // Getting error while fetching install link.
                if (reply == null) {
                    result.error("BRANCH_0001", "Getting error while fetching install link.", null);
                    return;
                }
                break;
            case "_getInstallationData":
                reply = getInstallationData();
                // Getting error while fetching installation data.
                if (reply == null) {
                    result.error("BRANCH_0002", "Getting error while fetching installation data.", null);
                    return;
                }
                break;
            case "_getSessionData":
                reply = getSessionData();
                // Getting error while fetching session data.
                if (reply == null) {
                    result.error("BRANCH_0003", "Getting error while fetching session data.", null);
                    return;
                }
                break;
            case "_setUserIdentity":
                // The argument is the bare user ID string, not a map.
                String userId = methodCall.arguments();
                Branch.getInstance().setIdentity(userId);
                result.success(reply);
                return;
            case "_addEvent":
                Map<String, Object> data = methodCall.arguments();
                // A missing branchData key gives null, which trackEvent accepts and skips.
                HashMap<String, Object> metaData = (HashMap<String, Object>) data.get("branchData");
                String eventName = (String) data.get("eventName");
                String description = (String) data.get("eventDescription");
                String transactionId = (String) data.get("transactionId");
                trackEvent(eventName, description, transactionId, metaData);
                result.success(reply);
                return;
            case "_logout":
                Branch.getInstance().logout();
                result.success(reply);
                return;

            default:
                result.error("BRANCH_0000", "Implementation not found!", null);
                return;

        }
        result.success(reply);

    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
        // Data is checked first, so when both are pending only the data is sent here and the error
        // stays held.
        if (pendingData != null) {
            sendSuccess();
        } else if (pendingError != null) {
            sendError();
        }
    }

    @Override
    public void onCancel(Object o) {

    }

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
        try {
            // The session is built from the activity's intent URI, or from null when the activity
            // has no intent. Any exception is logged under the BRANCH tag instead of reaching the
            // host.
            Branch.InitSessionBuilder initBranch = Branch.sessionBuilder(activity);
            initBranch.withCallback(sessionListener);
            Uri uri = null;
            if (activity.getIntent() != null) {
                uri = activity.getIntent().getData();
            }
            initBranch.withData(uri);
            initBranch.init();
        } catch (Exception e) {
            Log.e("BRANCH", e.getMessage());
        }

    }

    @Override
    public void attachBinding(ActivityPluginBinding activityPluginBinding) {
        activity = activityPluginBinding.getActivity();
        // Registering here lets onNewIntent receive links delivered to an activity that is already
        // running. detachBinding removes the registration.
        activityPluginBinding.addOnNewIntentListener(this);
    }


    @Override
    public void setupChannel(BinaryMessenger binaryMessenger, Context context) {
        this.context = context;
        final String methodChannel = "com.obledex.pods/branch/data";
        final String eventChannel = "com.obledex.pods/branch/event";
        this.methodChannel = new MethodChannel(binaryMessenger, methodChannel);
        this.eventChannel = new EventChannel(binaryMessenger, eventChannel);
        this.methodChannel.setMethodCallHandler(this);
        this.eventChannel.setStreamHandler(this);
        // Sets up the SDK's auto instance with the given context, so the Branch.getInstance()
        // calls in this class have an instance to return.
        Branch.getAutoInstance(context);
    }

    @Override
    public void detachActivity(Activity activity) {

    }

    @Override
    public void detachBinding(ActivityPluginBinding activityPluginBinding) {
        activityPluginBinding.removeOnNewIntentListener(this);
    }

    @Override
    public void dispose() {
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        try {
            if (activity != null) {
                // The new intent is set on the activity first, so the re-initialised session reads
                // its data and not the old intent's.
                activity.setIntent(intent);
                Branch.InitSessionBuilder initBranch = Branch.sessionBuilder(activity);
                initBranch.withCallback(sessionListener);
                initBranch.reInit();
            }
        } catch (Exception e) {
            Log.e("BRANCH", e.getMessage());
        }
        // Returning false leaves the intent available to other listeners.
        return false;
    }
}
