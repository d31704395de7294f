package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the status handed to the initialisation
 * listener. It carries nothing.
 */
public interface InitializationStatus {
}
