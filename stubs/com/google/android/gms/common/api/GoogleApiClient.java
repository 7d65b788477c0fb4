// Stand-in for Google Play services (not served here, and no watch is paired): a client that
// connects at once to the in-memory data layer of com.google.android.gms.wearable.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    /** The in-memory data layer is always there, so connecting has nothing to wait for. */
    public void connect() {
    }

    /** The in-memory data layer holds nothing for a client, so there is nothing to release. */
    public void disconnect() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /** api is a token such as Wearable.API; the in-memory data layer needs nothing from it. */
        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
