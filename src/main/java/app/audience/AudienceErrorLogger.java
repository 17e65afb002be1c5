package app.audience;

import i.c.k.d_2;

final class AudienceErrorLogger<T> implements d_2<Throwable> {
    public static final AudienceErrorLogger INSTANCE = new AudienceErrorLogger();

    @Override
    public final void a(Throwable it) {
        // Logs the cause alone; a throwable with no cause shows "null".
        String message = "Error while observing observeAudience " + it.getCause();
        AudienceSocket.log(AudienceSocket.INSTANCE, AudienceSocket.LogLevel.ERROR, message);
    }
}
