/*
 * Bridges a socket-based audience feed to Flutter. A method call starts the connection and
 * subscribes to its response stream, and each JSON response is turned into a string and pushed out
 * on an event channel. setupChannel must run before any call. _initConnection reads the
 * application from the activity, so an activity must already be attached. Responses that arrive
 * before Dart listens wait in pendingEvent, which holds only the newest one, and onListen sends
 * it. The socket's thread writes that field and the main thread reads it, both under the plugin's
 * monitor.
 */
package app.audience2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.audience.AudienceSocket;
import app.plugin.SubPlugin;

import io.reactivex.functions.Consumer;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import org.json.JSONObject;

public class AudiencePlugin implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler, SubPlugin {
    MethodChannel methodChannel;
    EventChannel eventChannel;
    private Activity activity;
    private EventChannel.EventSink eventSink = null;
    /**
     * Newest response not yet sent. A newer response overwrites an older unsent one, so at most
     * one is buffered at a time.
     */
    private String pendingEvent;
    /**
     * Set by onListen and never cleared here. While it is false, responses are only stored and
     * nothing is posted.
     */
    private boolean listening = false;

    // Private methods

    private void flushPendingEvent() {
        // EventSink has to be called on the platform (main) thread, so the send is posted there.
        // The posted task takes and clears the response under the lock that the socket's thread
        // writes it under, so a second queued flush finds null and sends nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String event;
                synchronized (AudiencePlugin.this) {
                    event = pendingEvent;
                    pendingEvent = null;
                }
                if (event != null) {
                    eventSink.success(event);
                }
            }
        });

    }

    // override methods
    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void attachBinding(ActivityPluginBinding activityPluginBinding) {
        activity = activityPluginBinding.getActivity();
    }

    @Override
    public void setupChannel(BinaryMessenger binaryMessenger, Context context) {
        final String methodChannelName = "com.obledex.pods/audience/method";
        final String eventChannelName = "com.obledex.pods/audience/event";
        methodChannel = new MethodChannel(binaryMessenger, methodChannelName);
        eventChannel = new EventChannel(binaryMessenger, eventChannelName);
        methodChannel.setMethodCallHandler(this);
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void detachActivity(Activity activity) {

    }

    @Override
    public void detachBinding(ActivityPluginBinding activityPluginBinding) {

    }

    @Override
    public void dispose() {
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        // The sink is stored before the flush is posted, so the posted task has a sink to send to.
        this.eventSink = eventSink;
        listening = true;
        this.flushPendingEvent();
    }

    @Override
    public void onCancel(Object o) {

    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        Map<String, Object> args = methodCall.arguments();

        switch (methodCall.method) {
            case "_initConnection":
                // The org, user and token arguments are cast to String, so Dart must send them as
                // strings or null.
                String orgId = (String) args.get("orgId");
                String userId = (String) args.get("userId");
                String audienceToken = (String) args.get("token");
                AudienceSocket.setAudienceUrl((String) args.get("url"));
                AudienceSocket.setLogLevel(AudienceSocket.LogLevel.DEBUG);
                AudienceSocket.initializeConnection(activity.getApplication(), orgId, userId, audienceToken);
                // Every response replaces pendingEvent and, when Dart is listening, schedules a
                // flush. The flush clears the field, so each stored string goes out at most once.
                AudienceSocket.getAudienceResponseProcessor().subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject eventData) {
                        Log.d("Audience", "observeAudienceResponse " + eventData.toString());
                        synchronized (AudiencePlugin.this) {
                            pendingEvent = eventData.toString();
                        }
                        if (listening) {
                            flushPendingEvent();
                        }
                    }
                });
                // This reply only confirms that setup started. Responses arrive later on the event
                // channel, not through this result.
                result.success(null);
                break;

            default:
                // Any method name other than _initConnection gets this error code.
                result.error("AUDIENCE_0000", "Implementation not found!", null);

        }
    }
}
