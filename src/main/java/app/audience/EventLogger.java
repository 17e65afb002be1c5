package app.audience;

import e.l.b.b;
import e.l.b.c_2;
import e.l.b.i_2;

import i.c.k.d_2;

import k.j0.d.l_2;
import k.p;

// Logs the connection events of the audience socket
final class EventLogger<T> implements d_2<b> {
    public static final EventLogger INSTANCE = new EventLogger();

    @Override
    public final void a(b it) {
        Thread thread = Thread.currentThread();
        l_2.a(thread, "Thread.currentThread()");
        // Logged for every event, ahead of its name, to show which thread delivers it.
        app.audience.AudienceSocket.log(app.audience.AudienceSocket.INSTANCE, app.audience.AudienceSocket.LogLevel.DEBUG,  "observeEvent is subscribed by thread Id:" + thread.getId());
        String eventName;
        if(it instanceof b.a.a_2) {
            c_2.a lifecycleState = ((b.a.a_2)it).a();
            // Start and terminate states are matched by equality as single instances; stop states
            // are matched by type.
            if(l_2.a(lifecycleState, c_2.a.b.a)) {
                eventName = "On Lifecycle Start";
            } else if(lifecycleState instanceof c_2.a.c_3) {
                eventName = "On Lifecycle Stop";
            } else {
                if(!l_2.a(lifecycleState, c_2.a.a_2.a)) {
                    // An unmatched variant throws rather than logging, so each new event kind
                    // needs its own branch; the same holds below.
                    throw new p();
                }

                eventName = "On Lifecycle Terminate";
            }
        } else {
            if(l_2.a(it, b.a.b_2.a)) {
                // This event logs the same name as a lifecycle terminate state, so the log cannot
                // tell them apart.
                eventName = "On Lifecycle Terminate";
            } else if(it instanceof b.c_2) {
                i_2 state = ((b.c_2)it).a();
                if(state instanceof i_2.f_2) {
                    eventName = "WaitingToRetry";
                } else if(state instanceof i_2.b) {
                    eventName = "\u23f3Connecting";
                } else if(state instanceof i_2.a) {
                    eventName = "Connected";
                } else if(l_2.a(state, i_2.e_2.a)) {
                    eventName = "\u23f3Disconnecting";
                } else if(l_2.a(state, i_2.d_2.a)) {
                    eventName = "Disconnected";
                } else {
                    if(!l_2.a(state, i_2.c_2.a)) {
                        throw new p();
                    }

                    eventName = "Destroyed";
                }
            } else if(l_2.a(it, b.b_2.a)) {
                eventName = "\u23f0 On Retry";
            } else if(it instanceof b.d_2.a) {
                e.l.b.l_2.a webSocketEvent = ((b.d_2.a)it).a();
                if(webSocketEvent instanceof e.l.b.l_2.a.d_2) {
                    eventName = "On WebSocket Connection Opened";
                } else if(webSocketEvent instanceof e.l.b.l_2.a.e_2) {
                    eventName = "On WebSocket Message Received";
                } else if(webSocketEvent instanceof e.l.b.l_2.a.b) {
                    eventName = "On WebSocket Connection Closing";
                } else if(webSocketEvent instanceof e.l.b.l_2.a.a_2) {
                    eventName = "On WebSocket Connection Closed";
                } else {
                    if(!(webSocketEvent instanceof e.l.b.l_2.a.c_2)) {
                        throw new p();
                    }

                    eventName = "On WebSocket Connection Failed";
                }
            } else {
                if(!l_2.a(it, b.d_2.b_2.a)) {
                    throw new p();
                }

                eventName = "On WebSocket Terminate";
            }
        }

        String message = "Event: " + eventName;
        // Emitted at DEBUG; this logger is attached only when DEBUG was enabled at connection
        // time, and a later setLogLevel can still silence it.
        app.audience.AudienceSocket.log(app.audience.AudienceSocket.INSTANCE, app.audience.AudienceSocket.LogLevel.DEBUG, message);
    }
}
