/*
 * Turns each Scarlet connection event into a readable label and logs it at DEBUG, on IO threads,
 * only when initializeConnection found DEBUG enabled. Events are matched in order as lifecycle
 * state changes, lifecycle terminate, socket state changes, retry, raw WebSocket events and
 * WebSocket terminate. Any event or state outside these cases throws NoWhenBranchMatchedException.
 * RxJava then cancels the subscription and calls EventErrorLogger, so event logging stops for that
 * connection.
 */
package app.audience;

import com.tinder.scarlet.Event;
import com.tinder.scarlet.Lifecycle;
import com.tinder.scarlet.State;
import com.tinder.scarlet.WebSocket;

import io.reactivex.functions.Consumer;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

// Logs the connection events of the audience socket
final class EventLogger implements Consumer<Event> {
    public static final EventLogger INSTANCE = new EventLogger();

    @Override
    public final void accept(Event it) {
        Thread thread = Thread.currentThread();
        // Logged for every event before its label, so each event yields two DEBUG lines.
        AudienceSocket.log(AudienceSocket.INSTANCE, AudienceSocket.LogLevel.DEBUG,  "observeEvent is subscribed by thread Id:" + thread.getId());
        String eventName;
        if(it instanceof Event.OnLifecycle.StateChange) {
            Lifecycle.State lifecycleState = ((Event.OnLifecycle.StateChange)it).getState();
            // Started, Destroyed and other parameterless states are compared by equality with
            // their singleton, while Stopped and the data-carrying socket states are matched by
            // type.
            if(Intrinsics.areEqual(lifecycleState, Lifecycle.State.Started.INSTANCE)) {
                eventName = "On Lifecycle Start";
            } else if(lifecycleState instanceof Lifecycle.State.Stopped) {
                eventName = "On Lifecycle Stop";
            } else {
                if(!Intrinsics.areEqual(lifecycleState, Lifecycle.State.Destroyed.INSTANCE)) {
                    throw new NoWhenBranchMatchedException();
                }

                // A lifecycle Destroyed state and an OnLifecycle.Terminate event log the same
                // label, so the log cannot tell the two apart.
                eventName = "On Lifecycle Terminate";
            }
        } else {
            if(Intrinsics.areEqual(it, Event.OnLifecycle.Terminate.INSTANCE)) {
                eventName = "On Lifecycle Terminate";
            } else if(it instanceof Event.OnStateChange) {
                State state = ((Event.OnStateChange)it).getState();
                if(state instanceof State.WaitingToRetry) {
                    eventName = "WaitingToRetry";
                } else if(state instanceof State.Connecting) {
                    // Transitional states carry a symbol character before their text.
                    eventName = "\u23f3Connecting";
                } else if(state instanceof State.Connected) {
                    eventName = "Connected";
                } else if(Intrinsics.areEqual(state, State.Disconnecting.INSTANCE)) {
                    eventName = "\u23f3Disconnecting";
                } else if(Intrinsics.areEqual(state, State.Disconnected.INSTANCE)) {
                    eventName = "Disconnected";
                } else {
                    if(!Intrinsics.areEqual(state, State.Destroyed.INSTANCE)) {
                        throw new NoWhenBranchMatchedException();
                    }

                    eventName = "Destroyed";
                }
            } else if(Intrinsics.areEqual(it, Event.OnRetry.INSTANCE)) {
                eventName = "\u23f0 On Retry";
            } else if(it instanceof Event.OnWebSocket.Event) {
                WebSocket.Event webSocketEvent = ((Event.OnWebSocket.Event)it).getEvent();
                // Message contents are not logged here; only the kind of WebSocket event is named.
                if(webSocketEvent instanceof WebSocket.Event.OnConnectionOpened) {
                    eventName = "On WebSocket Connection Opened";
                } else if(webSocketEvent instanceof WebSocket.Event.OnMessageReceived) {
                    eventName = "On WebSocket Message Received";
                } else if(webSocketEvent instanceof WebSocket.Event.OnConnectionClosing) {
                    eventName = "On WebSocket Connection Closing";
                } else if(webSocketEvent instanceof WebSocket.Event.OnConnectionClosed) {
                    eventName = "On WebSocket Connection Closed";
                } else {
                    if(!(webSocketEvent instanceof WebSocket.Event.OnConnectionFailed)) {
                        throw new NoWhenBranchMatchedException();
                    }

                    eventName = "On WebSocket Connection Failed";
                }
            } else {
                if(!Intrinsics.areEqual(it, Event.OnWebSocket.Terminate.INSTANCE)) {
                    throw new NoWhenBranchMatchedException();
                }

                eventName = "On WebSocket Terminate";
            }
        }

        // For example, a socket state change to Connected prints "Event: Connected".
        String message = "Event: " + eventName;
        AudienceSocket.log(AudienceSocket.INSTANCE, AudienceSocket.LogLevel.DEBUG, message);
    }
}
