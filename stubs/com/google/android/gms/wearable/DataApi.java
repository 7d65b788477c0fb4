// Stand-in for the Wearable data layer of Google Play services (not served here, and no watch is
// paired): data items are kept in memory by path, where the watch's side reads them.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class DataApi {

    private final Map<String, DataMap> items = new HashMap<String, DataMap>();

    public synchronized PendingResult putDataItem(GoogleApiClient client, PutDataRequest request) {
        items.put(request.getPath(), request.getDataMap());
        return new PendingResult(request);
    }

    /** The watch's side: the data map last put under path, or null. */
    public synchronized DataMap getDataItem(String path) {
        return items.get(path);
    }

    public static class PendingResult {
        private final PutDataRequest request;

        PendingResult(PutDataRequest request) {
            this.request = request;
        }

        public PutDataRequest await() {
            return request;
        }
    }
}
