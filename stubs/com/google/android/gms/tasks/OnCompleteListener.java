// Stand-in for Google Play services' Task (Play services can't be had here).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
