// Stand-in for the Google Mobile Ads SDK (not served here; no ad service is reached): a request
// that only carries the targeting the app sets.
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {

    /** Reported to every listener: this stand-in never has an ad to fill a request with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Location location;

    private AdRequest(Location location) {
        this.location = location;
    }

    public static class Builder {
        private Location location;

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(location);
        }
    }
}
