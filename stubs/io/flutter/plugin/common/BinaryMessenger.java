// Stand-in for the Flutter host (the Flutter engine is not served by any registry here).
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Carries calls between the Dart side and the plugins' channels by name. There is no codec:
 * arguments and replies pass as the Java values that Flutter's standard codec gives.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        methodHandlers.put(channel, handler);
    }

    /**
     * A null handler is kept under its name here, so it stays in eventChannelNames and listen does
     * nothing; Flutter unregisters the channel on null.
     */
    void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        streamHandlers.put(channel, handler);
    }

    /** The Dart side's call of a method on a channel; a channel with no handler is not implemented. */
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }

    /** The Dart side's listen on an event channel. */
    public void listen(String channel, Object arguments, EventChannel.EventSink sink) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            handler.onListen(arguments, sink);
        }
    }

    public Set<String> eventChannelNames() {
        return streamHandlers.keySet();
    }
}
