/*
 * Error consumer for the audience response stream; it logs the throwable's cause, not its message,
 * at ERROR, printing "null" when there is no cause.
 */
package app.audience;

import io.reactivex.functions.Consumer;

final class AudienceErrorLogger implements Consumer<Throwable> {
    public static final AudienceErrorLogger INSTANCE = new AudienceErrorLogger();

    @Override
    public final void accept(Throwable it) {
        String message = "Error while observing observeAudience " + it.getCause();
        AudienceSocket.log(AudienceSocket.INSTANCE, AudienceSocket.LogLevel.ERROR, message);
    }
}
