// Stand-in for the Google Mobile Ads SDK (not served here; no ad service is reached): the listener
// that the ad views call back.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
