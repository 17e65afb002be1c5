// Stand-in for Play services' PendingResult (Play services can't be had here).
package com.google.android.gms.common.api;

/** A result whose answer comes later, on the main thread. */
public interface PendingResult<R> {
    void setResultCallback(ResultCallback<? super R> callback);
}
