/*
 * Scarlet builds the implementation: observeAudience emits each text message the server sends, and
 * observeEvent emits every connection event.
 */
package app.inapp;

import com.tinder.scarlet.Event;
import com.tinder.scarlet.ws.Receive;

import io.reactivex.Flowable;

/** The audience socket as a Scarlet service: the server's text messages and the socket's events. */
public interface InAppDataSource {
    @Receive
    Flowable<String> observeAudience();

    @Receive
    Flowable<Event> observeEvent();
}
