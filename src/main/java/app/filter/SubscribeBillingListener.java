/*
 * Reacts to the Subscribe screen's billing connection. On a zero setup code it queries the three
 * subscription SKUs, image1 to image3, with a SkuDetailsTask whose result goes to a new
 * SkuDetailsListener. A client that is not ready, or a task that cannot be started, is reported to
 * that listener with a null list. On a disconnect it reconnects with a fresh instance, so the
 * query runs again after every reconnect.
 */
package app.filter;

import com.ValteRix.imageconverter.ui.Subscribe;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;

import android.text.TextUtils;

import java.util.ArrayList;

import billing.BillingConnectionListener;
import billing.BillingResponse;
import billing.BillingResponses;
import billing.SkuDetailsTask;
import billing.SkuDetailsTimeout;
import billing.SkuEntry;
import billinglog.BillingLog;

public class SubscribeBillingListener implements BillingConnectionListener {
    public final Subscribe subscribe;

    public SubscribeBillingListener(Subscribe subscribe) {
        this.subscribe = subscribe;
    }

    @Override
    public void onSetupFinished(BillingResponse result) {
        if (result.responseCode == 0) {
            ArrayList<String> skuList = new ArrayList<>();
            skuList.add("image1");
            skuList.add("image2");
            skuList.add("image3");
            ArrayList<String> skus = new ArrayList<>(skuList);
            BillingClient billingClient = subscribe.billingClient;
            SkuDetailsListener listener = new SkuDetailsListener(subscribe);
            // The cast requires a BillingClientImpl; any other BillingClient implementation throws
            // ClassCastException here.
            BillingClientImpl client = (BillingClientImpl) billingClient;
            if (!client.isReady()) {
                listener.onSkuDetails(BillingResponses.clientNotReady, null);
                return;
            }
            if (TextUtils.isEmpty("subs")) {
                BillingLog.log("BillingClient", "Please fix the input params. SKU type can't be empty.");
                listener.onSkuDetails(BillingResponses.emptySkuType, null);
                return;
            }
            ArrayList<SkuEntry> entries = new ArrayList<>();
            for (String sku : skus) {
                // An empty id would abort the whole request before any task starts. The three ids
                // above are fixed and non-empty, so this is not reached.
                if (TextUtils.isEmpty(sku)) {
                    throw new IllegalArgumentException("SKU must be set.");
                }
                entries.add(new SkuEntry(sku));
            }
            // runs the subscription SKU query with a 30 s timeout; a null result means it could not be started
            if (client.h(new SkuDetailsTask(client, "subs", entries, listener), 30000L, new SkuDetailsTimeout(listener), client.d()) == null) {
                listener.onSkuDetails(client.f(), null);
            }
        }
    }

    @Override
    public void onDisconnected() {
        // The new connection starts at once, with no delay or retry limit between disconnects.
        subscribe.billingClient.startConnection(new SubscribeBillingListener(subscribe));
    }
}
