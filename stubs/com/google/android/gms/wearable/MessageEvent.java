// Stand-in for the Wearable data layer of Google Play services (not served here): a message from
// the watch, a path and its bytes.
package com.google.android.gms.wearable;

public interface MessageEvent {

    String getPath();

    byte[] getData();
}
