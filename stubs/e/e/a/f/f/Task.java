// Stand-in for Play services' Task (Play services can't be had here).
package e.e.a.f.f;

import android.app.Activity;

/** A finished task: its result goes to each success listener on the activity's thread. */
public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> a(Activity activity, f_2<T> listener) {
        activity.runOnUiThread(() -> listener.onSuccess(result));
        return this;
    }
}
