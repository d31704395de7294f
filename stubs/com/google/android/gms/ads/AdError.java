package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: an error while showing an ad.
 */
public class AdError {
}
