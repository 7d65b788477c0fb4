// Stand-in for the Wearable data layer of Google Play services (not served here, and no watch is
// paired): the entry points the app calls.
package com.google.android.gms.wearable;

public class Wearable {

    public static final Object API = new Object();

    public static final DataApi DataApi = new DataApi();
}
