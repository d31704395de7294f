/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the product params of a purchase flow (the code passes none).
 */
package com.android.billingclient.api;

/**
 * One product of a purchase flow.
 */
public class c_2 {
}
