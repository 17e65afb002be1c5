// Stand-in for Google Play services' Task (Play services can't be had here).
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** A result that completes once; listeners run on the main thread when it has. */
public class Task<T> {
    private T result;
    private Exception exception;
    private boolean complete;
    private OnCompleteListener<T> listener;

    public void complete(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        complete = true;
        notifyListener();
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Keeps only the latest listener, while Play services calls every listener added.
        this.listener = listener;
        notifyListener();
        return this;
    }

    /** Hands a successful result to the listener on the activity's thread. */
    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        // Dropped if not yet successful, while Play services calls it on later success.
        if (isSuccessful()) {
            activity.runOnUiThread(() -> listener.onSuccess(result));
        }
        return this;
    }

    private void notifyListener() {
        if (complete && listener != null) {
            final OnCompleteListener<T> current = listener;
            new Handler(Looper.getMainLooper()).post(() -> current.onComplete(this));
        }
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
