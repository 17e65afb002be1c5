/*
 * Error consumer for the connection-event stream; it logs the throwable's cause at ERROR, and an
 * unmatched event from EventLogger arrives here with a null cause.
 */
package app.audience;

import io.reactivex.functions.Consumer;

final class EventErrorLogger implements Consumer<Throwable> {
    public static final EventErrorLogger INSTANCE = new EventErrorLogger();

    @Override
    public final void accept(Throwable it) {
        String message = "Error while observing observeEvent " + it.getCause();
        AudienceSocket.log(AudienceSocket.INSTANCE, AudienceSocket.LogLevel.ERROR, message);
    }
}
