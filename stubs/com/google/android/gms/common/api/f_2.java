// Stand-in for Play services' API client (Play services can't be had here).
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** A client for the APIs added to its builder; they answer only once it is connected. */
public class f_2 {
    public final Context context;
    public final List<Object> apis;
    public boolean connected;

    private f_2(Context context, List<Object> apis) {
        this.context = context;
        this.apis = apis;
    }

    public void a() {
        connected = true;
    }

    public static class a {
        private final Context context;
        private final List<Object> apis = new ArrayList<>();

        public a(Context context) {
            this.context = context;
        }

        public a a(Object api) {
            apis.add(api);
            return this;
        }

        public f_2 a() {
            return new f_2(context, apis);
        }
    }
}
