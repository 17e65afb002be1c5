package app.audience;

import i.c.k.d_2;

final class EventErrorLogger<T> implements d_2<Throwable> {
    public static final EventErrorLogger INSTANCE = new EventErrorLogger();

    @Override
    public final void a(Throwable it) {
        // Only the cause is logged; an error without one prints "null".
        String message = "Error while observing observeEvent " + it.getCause();
        app.audience.AudienceSocket.log(app.audience.AudienceSocket.INSTANCE, app.audience.AudienceSocket.LogLevel.ERROR, message);
    }
}
