/*
 * Both Lifecycle methods forward to one FlowableLifecycle built from AuthStatusStore's statuses.
 * Every subscriber and every combined lifecycle therefore sees the same mapped stream, delivered
 * on the computation scheduler.
 */
package app.auth;

import com.tinder.scarlet.Lifecycle;
import com.tinder.scarlet.ShutdownReason;
import com.tinder.scarlet.lifecycle.FlowableLifecycle;

import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscriber;

/** The socket's lifecycle: started while the user is logged in, stopped while logged out. */
public final class AuthInterceptor implements Lifecycle {
    private final Lifecycle lifecycle;

    public AuthInterceptor(AuthStatusStore store) {
        // Until setStatus is first called, the store has no value, so no state is emitted. Every
        // LOGGED_OUT maps to a Stopped state carrying ShutdownReason.GRACEFUL.
        lifecycle = new FlowableLifecycle(store.getStatuses().map(status -> status == AuthStatus.LOGGED_IN
                ? Lifecycle.State.Started.INSTANCE : new Lifecycle.State.Stopped.WithReason(ShutdownReason.GRACEFUL)),
                Schedulers.computation());
    }

    @Override
    public Lifecycle combineWith(Lifecycle... others) {
        return lifecycle.combineWith(others);
    }

    @Override
    public void subscribe(Subscriber<? super Lifecycle.State> subscriber) {
        lifecycle.subscribe(subscriber);
    }
}
