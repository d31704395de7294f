package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: an ad request that carries nothing.
 */
public class AdRequest {

    public AdRequest(Builder builder) {
    }

    /** Builds a request. */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
