/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the screen that shows the store's buy intent. The stand-in never
 * gives a buy intent, so nothing starts it.
 */
package com.android.billingclient.api;

import android.app.Activity;

/**
 * Would show the store's purchase screen.
 */
public class ProxyBillingActivity extends Activity {
}
