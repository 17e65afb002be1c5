// Stand-in for Play services' API client (Play services can't be had here).
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** A client for the APIs added to its builder; they answer only once it is connected. */
public class GoogleApiClient {
    public final Context context;
    public final List<Object> apis;
    public boolean connected;

    private GoogleApiClient(Context context, List<Object> apis) {
        this.context = context;
        this.apis = apis;
    }

    /**
     * Connects at once in this stub, unlike Play services, where connecting is asynchronous and
     * can fail.
     */
    public void connect() {
        connected = true;
    }

    public static class Builder {
        private final Context context;
        private final List<Object> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Object api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, apis);
        }
    }
}
