/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the parameters of a purchase flow.
 */
package com.android.billingclient.api;

import java.util.ArrayList;

import q5.t_2;

/**
 * a: SKU package given, b: account id, c: old purchase token, d: profile id, e: proration mode,
 * f: product params, g: the SKUs to buy, h: VR flow.
 */
public class d_2 {
    public boolean a;
    public String b;
    public String c;
    public String d;
    public int e;
    public t_2 f;
    public ArrayList<SkuDetails> g;
    public boolean h;
}
