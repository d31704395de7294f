package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: an error while loading an ad. The
 * stand-in never fails to load, so nothing makes one.
 */
public class LoadAdError extends AdError {
}
