/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the billing client.
 * It connects at once, holds no purchases and sells nothing (a purchase flow answers "billing unavailable");
 * only a test's own call (holdPurchasesForTest, completePurchaseForTest) gives it a purchase.
 */
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import billing.BillingConnectionListener;
import billing.BillingResponse;
import billing.BillingResponses;
import x2.e_2;
import x2.f_2;

/**
 * The client: runs store requests on a background executor and answers listeners on the main thread.
 * The feature fields say what the store supports: h subscriptions, j extra buy-intent params, k acknowledging
 * and pending purchases, m offer id tokens, n SKU package names, o multi-item purchases, p ProductDetails,
 * q pending purchases enabled by the app, r alternative billing.
 */
public class BillingClientImpl extends BillingClient {
    private static final ExecutorService executor = Executors.newFixedThreadPool(q5.i_2.a, runnable -> {
        Thread thread = new Thread(runnable, "billing");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile List<Purchase> heldPurchases = Collections.emptyList();

    public final String b = "stand-in";
    public final Handler c = new Handler(Looper.getMainLooper());
    public final Context e;
    /**
     * Every feature reads as supported except r, where the library learns these from the store.
     */
    public boolean h = true, j = true, k = true, m = true, n = true, o = true, p = true;
    public final boolean q;
    public boolean r = false;

    private final f_2 purchasesUpdatedListener;
    private boolean ready;

    public BillingClientImpl(boolean enablePendingPurchases, Context context, f_2 purchasesUpdatedListener) {
        this.q = enablePendingPurchases;
        this.e = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Test hook: the purchases the store holds for the user from now on (none by default). */
    public static void holdPurchasesForTest(Purchase... purchases) {
        heldPurchases = new ArrayList<>(Arrays.asList(purchases));
    }

    /** Test hook: hands this client's purchases-updated listener a completed purchase, as a paid flow would. */
    public void completePurchaseForTest(Purchase purchase) {
        purchasesUpdatedListener.a(BillingResponses.k, Collections.singletonList(purchase));
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /** Connects at once and reports OK to the listener on the main thread. */
    @Override
    public void startConnection(BillingConnectionListener listener) {
        ready = true;
        c.post(() -> listener.onSetupFinished(BillingResponses.k));
    }

    @Override
    public void b(String skuType, e_2 listener) {
        // Ignores skuType and returns every held purchase, where the library returns only
        // purchases of that type.
        listener.a(BillingResponses.k, new ArrayList<>(heldPurchases));
    }

    /** The handler that timeouts are posted on. */
    public Handler d() {
        return c;
    }

    /** Reports a purchase flow's result, with no purchases, to the purchases-updated listener. */
    public void e(BillingResponse result) {
        purchasesUpdatedListener.a(result, null);
    }

    /** The result for a request that could not be started. */
    public BillingResponse f() {
        return BillingResponses.clientNotReady;
    }

    /**
     * Runs the request on the background executor; if it has not finished after the timeout, cancels it and
     * posts onTimeout (when given) on the handler.
     */
    public Future<?> h(Callable<?> request, long timeoutMillis, Runnable onTimeout, Handler handler) {
        Future<?> future = executor.submit(request);
        if (onTimeout != null) {
            handler.postDelayed(() -> {
                if (!future.isDone()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }, timeoutMillis);
        }
        return future;
    }
}
