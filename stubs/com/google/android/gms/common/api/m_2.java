// Stand-in for Play services' result callback (Play services can't be had here).
package com.google.android.gms.common.api;

public interface m_2<R> {
    void a(R result);
}
