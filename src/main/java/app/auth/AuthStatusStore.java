/*
 * setStatus pushes into a BehaviorProcessor created with no default. A getStatuses subscriber
 * first gets the newest status, or nothing before any setStatus, and then every later one.
 */
package app.auth;

import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;

/** Keeps the latest auth status and hands it and every later one to whoever follows them. */
public final class AuthStatusStore {
    private final BehaviorProcessor<AuthStatus> statuses = BehaviorProcessor.create();

    public void setStatus(AuthStatus status) {
        statuses.onNext(status);
    }

    public Flowable<AuthStatus> getStatuses() {
        return statuses;
    }
}
