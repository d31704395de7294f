/*
 * Subscription screen that looks up three package views, opens a Play billing connection and turns
 * completed purchases into a stored premium flag. Purchases arrive two ways: through the update
 * listener passed to the client when it is built, and through a query of owned subscriptions each
 * time the screen resumes. Both paths feed handlePurchase, which acknowledges the purchase and, on
 * a zero response, stores the status preference that ViewAllConverted reads to hide ads.
 * launchBillingFlow builds the purchase request bundle from the SKU details, runs it on the
 * client's handler with a five-second wait and opens the returned buy intent through
 * ProxyBillingActivity.
 */
package com.ValteRix.imageconverter.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ValteRix.imageconverter.R;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import app.filter.SubscribeBillingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import prefs.AppPrefs;

import q5.r_2;
import q5.t_2;

import x2.q_2;

public class Subscribe extends androidx.appcompat.app.AppCompatActivity {

    /**
     * onCreate only looks these views up; nothing in this class fills them or sets their click
     * handlers.
     */
    public RelativeLayout package1Layout,package2Layout,package3Layout;
    public TextView amount1View,amount2View,amount3View;
    /**
     * Declared as the base type, but launchBillingFlow and handlePurchase both cast it to
     * BillingClientImpl, so it must hold that implementation.
     */
    public com.android.billingclient.api.BillingClient billingClient;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribe);
        // AppPrefs is initialised here because handlePurchase later writes the status flag through
        // it.
        AppPrefs.init(this);
        package1Layout=findViewById(R.id.package1);
        amount1View=findViewById(R.id.amount1);
        amount2View=findViewById(R.id.amount2);
        amount3View=findViewById(R.id.amount3);
        package2Layout=findViewById(R.id.package2);
        package3Layout=findViewById(R.id.package3);
        ImageView close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });
        // Only a zero response code with a non-null list is handled, and each purchase in it goes
        // to handlePurchase; any other code is dropped without a message.
        x2.f_2 purchasesUpdatedListener =
                new x2.f_2() {
                    @Override
                    public void a(
                            billing.BillingResponse billingResult,
                            List<Purchase> purchases) {
                        if (billingResult.responseCode == 0
                                && purchases != null) {
                            for (Purchase purchase : purchases) {
                              handlePurchase(purchase);

                            }
                        }
                    }
                };

        // The listener has to exist before this line because it is handed to the constructor.
        com.android.billingclient.api.BillingClientImpl client =
                new com.android.billingclient.api.BillingClientImpl(true, this, purchasesUpdatedListener);
        billingClient = client;

        // The connection completes asynchronously; launchBillingFlow and handlePurchase call
        // isReady and fall back to the clientNotReady result if it has not finished.
        client.startConnection(new SubscribeBillingListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a subscription bought while this screen was in the background
        // is still acknowledged here.
        billingClient.b(
                "subs",
                new x2.e_2() {
                    @Override
                    public void a(
                            billing.BillingResponse billingResult,
                            List<Purchase> purchases) {
                        if (billingResult.responseCode == 0) {
                            for (Purchase purchase : purchases) {
                                // Raw state 4 is pending, everything else counts as purchased
                                int isAcknowledged = (purchase.c.optInt("purchaseState", 1) != 4) ? 1 : 2;
                                if (isAcknowledged==1) {
                                    // A missing acknowledged key defaults to true, so only
                                    // purchases explicitly marked unacknowledged are passed on,
                                    // and already acknowledged ones are not sent again on each
                                    // resume.
                                    if (!purchase.c.optBoolean("acknowledged", true)) {
                                        handlePurchase(purchase);
                                    }
                                }

                            }
                        }
                    }
                });
    }


    /**
     * Starts the purchase of one SKU and returns nothing. A null argument throws
     * IllegalArgumentException in the checks below; other failures end with a result object passed
     * to client.e, and success ends by starting the proxy activity.
     */
    public void launchBillingFlow(SkuDetails skuDetails) {
        ArrayList<SkuDetails> skuDetailsParamsList = new ArrayList<>();
        skuDetailsParamsList.add(skuDetails);

            // With the single element added above, the list is never empty here, and the type and
            // d() comparisons run only when there is more than one SKU.
            if (skuDetailsParamsList.isEmpty()) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            for (SkuDetails productDetailsParams :
                   skuDetailsParamsList) {
                if (skuDetailsParamsList.contains(null) ) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
            }
            // Multi-item rule: every SKU must share the first SKU's c() type and its d() value,
            // unless either side is play_pass_subs.
            if (skuDetailsParamsList.size() > 1) {
                SkuDetails extraProductParams = skuDetailsParamsList.get(0);
                String productType = extraProductParams.c();
                for (int i = 0, size = skuDetailsParamsList.size(); i < size; i++) {
                    SkuDetails productDetailsParams = skuDetailsParamsList.get(i);
                    if (!productType.equals("play_pass_subs")
                            && !productDetailsParams.c()
                            .equals("play_pass_subs")
                            && !productType.equals(productDetailsParams.c())) {
                        throw new IllegalArgumentException(
                                "SKUs should have the same type."
                        );
                    }
                }
                // The message speaks of a package name, but the value compared is whatever d()
                // returns for each SKU.
                String offerToken = extraProductParams.d();

                for (int i = 0, size = skuDetailsParamsList.size(); i < size; i++) {
                    SkuDetails productDetailsParams = skuDetailsParamsList.get(i);
                    if (!productType.equals("play_pass_subs")
                            && !productDetailsParams.c()
                            .equals("play_pass_subs")
                            && !offerToken.equals(productDetailsParams.d())) {
                        throw new IllegalArgumentException(
                                "All SKUs must have the same package name."
                        );
                    }

                }
            }

        // Request parameters are fixed here rather than supplied by the caller: b, c and d stay
        // null, e is 0, h is false, g holds the SKU list and f comes from q5.b_2.m.
        com.android.billingclient.api.d_2 flowParams = new com.android.billingclient.api.d_2();
        // a is true exactly when the SKU's d() string is non-empty, and it is the only input that
        // can trip the extra-params check below.
        flowParams.a = !skuDetailsParamsList.get(0).d().isEmpty();
        flowParams.b = null;
        flowParams.d = null;
        flowParams.c = null;
        flowParams.e = 0;
        flowParams.g = new ArrayList<>(skuDetailsParamsList);
        flowParams.h = false;
        q5.h_2 listEntry = t_2.j;
        flowParams.f = q5.b_2.m;
        com.android.billingclient.api.BillingClientImpl client = (com.android.billingclient.api.BillingClientImpl) billingClient;
        billing.BillingResponse result;
        if (client.isReady()) {
            ArrayList skuList = new ArrayList<>();
            skuList.addAll(flowParams.g);
            t_2 productParamsList = flowParams.f;
            Iterator skuIterator = skuList.iterator();
            // skuList always holds the SKU passed in, so firstSku is non-null; firstProductParams
            // is null when f is empty.
            SkuDetails firstSku = (SkuDetails) (skuIterator.hasNext() ? skuIterator.next() : null);
            r_2 productIterator = (r_2) productParamsList.iterator();
            com.android.billingclient.api.c_2 firstProductParams =
                    (com.android.billingclient.api.c_2) (productIterator.hasNext() ? productIterator.next() : null);
            String sku = firstSku.b();
            String skuType = firstSku.c();
            // The capability checks run in order, and the first one that fails picks the result;
            // each log line names the feature that is not supported.
            if (skuType.equals("subs") && !client.h) {
                billinglog.BillingLog.log("BillingClient", "Current client doesn't support subscriptions.");
                result = billing.BillingResponses.n;
            } else if ((flowParams.h || flowParams.b != null || flowParams.d != null || flowParams.e != 0 || flowParams.a)
                    && !client.j) {
                billinglog.BillingLog.log("BillingClient", "Current client doesn't support extra params for buy intent.");
                result = billing.BillingResponses.h;
            } else if (skuList.size() > 1 && !client.o) {
                billinglog.BillingLog.log("BillingClient", "Current client doesn't support multi-item purchases.");
                result = billing.BillingResponses.o;
            } else if (!productParamsList.isEmpty() && !client.p) {
                billinglog.BillingLog.log("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                result = billing.BillingResponses.q;
            } else {
                // When alternativeBilling is set, the request can proceed only if j is also set;
                // otherwise control skips to the alternative-billing log and result r after this
                // block.
                boolean alternativeBilling = client.r;
                if (!alternativeBilling || client.j) {
                    Handler handler;
                    Callable callable;
                    // There are two request shapes: with j set, a full parameter bundle is built
                    // and handed to x2.p_2; otherwise q_2 gets only the SKU and its type.
                    if (client.j) {
                        boolean pendingSupported = client.k;
                        boolean pendingEnabled = client.q;
                        String libraryVersion = client.b;
                        int cachedValue = q5.i_2.a;
                        // The bundle holds only keys whose values are set, so empty strings, zero
                        // and false values are left out, not written.
                        Bundle bundle = new Bundle();
                        bundle.putString("playBillingLibraryVersion", libraryVersion);
                        int prorationMode = flowParams.e;
                        if (prorationMode != 0) {
                            bundle.putInt("prorationMode", prorationMode);
                        }
                        if (!TextUtils.isEmpty(flowParams.b)) {
                            bundle.putString("accountId", flowParams.b);
                        }
                        if (!TextUtils.isEmpty(flowParams.d)) {
                            bundle.putString("obfuscatedProfileId", flowParams.d);
                        }
                        if (flowParams.h) {
                            bundle.putBoolean("vr", true);
                        }
                        if (!TextUtils.isEmpty(null)) {
                            bundle.putStringArrayList("skusToReplace",
                                    new ArrayList<>(Arrays.asList(new String[]{null})));
                        }
                        if (!TextUtils.isEmpty(flowParams.c)) {
                            bundle.putString("oldSkuPurchaseToken", flowParams.c);
                        }
                        if (!TextUtils.isEmpty(null)) {
                            bundle.putString("oldSkuPurchaseId", null);
                        }
                        if (!TextUtils.isEmpty(null)) {
                            bundle.putString("paymentsPurchaseParams", null);
                        }
                        // Pending purchases are enabled only when both k and q on the client are
                        // true.
                        if (pendingSupported && pendingEnabled) {
                            bundle.putBoolean("enablePendingPurchases", true);
                        }
                        if (alternativeBilling) {
                            bundle.putBoolean("enableAlternativeBilling", true);
                        }
                        List productList;
                        // The offer-token, offer-id, offer-type and docid lists get one entry per
                        // SKU, empty ones included, so their indices line up; skuDetailsTokens
                        // keeps only non-empty tokens.
                        if (!skuList.isEmpty()) {
                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                            ArrayList<String> offerIdTokens = new ArrayList<>();
                            ArrayList<String> offerIds = new ArrayList<>();
                            ArrayList<Integer> offerTypes = new ArrayList<>();
                            ArrayList<String> serializedDocids = new ArrayList<>();
                            boolean hasOfferIdToken = false;
                            boolean hasOfferId = false;
                            int offerTypeFlag = 0;
                            boolean hasSerializedDocid = false;
                            for (SkuDetails detail : (ArrayList<SkuDetails>) skuList) {
                                // Each value is read from the SKU's b JSON with opt calls, so a
                                // missing key gives an empty string or 0 instead of an exception.
                                if (!detail.b.optString("skuDetailsToken").isEmpty()) {
                                    skuDetailsTokens.add(detail.b.optString("skuDetailsToken"));
                                }
                                String offerIdToken = detail.b.optString("offerIdToken");
                                // Falls back to the snake_case key when offerIdToken is absent or
                                // empty.
                                if (offerIdToken.isEmpty()) {
                                    offerIdToken = detail.b.optString("offer_id_token");
                                }
                                String offerId = detail.b.optString("offer_id");
                                int offerType = detail.b.optInt("offer_type");
                                String serializedDocid = detail.b.optString("serializedDocid");
                                offerIdTokens.add(offerIdToken);
                                hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                offerIds.add(offerId);
                                hasOfferId |= !TextUtils.isEmpty(offerId);
                                offerTypes.add(Integer.valueOf(offerType));
                                // Any non-zero offer type sets the flag; for example, types 0 and
                                // 2 give flag 1, and the whole list [0, 2] is sent.
                                offerTypeFlag |= offerType != 0 ? 1 : 0;
                                hasSerializedDocid |= !TextUtils.isEmpty(serializedDocid);
                                serializedDocids.add(serializedDocid);
                            }
                            productList = productParamsList;
                            // Each list is added only when at least one entry carries a value, so
                            // a SKU with no offer data adds none of these keys.
                            if (!skuDetailsTokens.isEmpty()) {
                                bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                            }
                            if (hasOfferIdToken) {
                                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                            }
                            if (hasOfferId) {
                                bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                            }
                            if (offerTypeFlag != 0) {
                                bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                            }
                            if (hasSerializedDocid) {
                                bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
                            }
                            // The first SKU travels as the main sku argument, so only SKUs from
                            // index 1 on go into additionalSkus; for example, three SKUs give two
                            // additional entries.
                            if (skuList.size() > 1) {
                                ArrayList<String> additionalSkus = new ArrayList<>(skuList.size() - 1);
                                ArrayList<String> additionalSkuTypes = new ArrayList<>(skuList.size() - 1);
                                for (int index = 1; index < skuList.size(); index++) {
                                    additionalSkus.add(((SkuDetails) skuList.get(index)).b());
                                    additionalSkuTypes.add(((SkuDetails) skuList.get(index)).c());
                                }
                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                            }
                        } else {
                            productList = productParamsList;
                            ArrayList<String> additionalSkus = new ArrayList<>(productList.size() - 1);
                            ArrayList<String> additionalSkuTypes = new ArrayList<>(productList.size() - 1);
                            ArrayList<String> detailsTokens = new ArrayList<>();
                            ArrayList<String> offerTokens = new ArrayList<>();
                            if (productList.size() > 0) {
                                com.android.billingclient.api.c_2 firstProduct =
                                        (com.android.billingclient.api.c_2) productList.get(0);
                                throw null;
                            }
                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens);
                            if (!detailsTokens.isEmpty()) {
                                bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                            }
                            if (!additionalSkus.isEmpty()) {
                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                            }
                        }
                        // An offer-token list on a client without m ends here with result p,
                        // before any request is scheduled.
                        if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.m) {
                            result = billing.BillingResponses.p;
                            client.e(result);
                            return;
                        }
                        int hasSkuPackage;
                        // hasSkuPackage records whether skuPackageName was sent, and the
                        // apiVersion choice below reads it.
                        if (!TextUtils.isEmpty(firstSku.d())) {
                            bundle.putString("skuPackageName", firstSku.d());
                            hasSkuPackage = 1;
                        } else {
                            if (firstProductParams != null) {
                                throw null;
                            }
                            hasSkuPackage = 0;
                        }
                        if (!TextUtils.isEmpty(null)) {
                            bundle.putString("accountName", null);
                        }
                        // The proxy package name comes from this activity's own launch intent. Its
                        // version is looked up through client.e's package manager, with a fixed
                        // text when the package is not installed.
                        Intent activityIntent = getIntent();
                        if (activityIntent == null) {
                            billinglog.BillingLog.log("BillingClient", "Activity's intent is null.");
                        } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                            String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
                            bundle.putString("proxyPackage", proxyPackage);
                            try {
                                bundle.putString("proxyPackageVersion",
                                        client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                            } catch (PackageManager.NameNotFoundException e) {
                                bundle.putString("proxyPackageVersion", "package not found");
                            }
                        }
                        // Billing API version used for the buy intent request
                        int apiVersion;
                        // The first matching case wins; for example, with p false, n true and a
                        // skuPackageName sent, 15 is used even when k is also true.
                        if (client.p && !productList.isEmpty()) {
                            apiVersion = 17;
                        } else if (client.n && hasSkuPackage != 0) {
                            apiVersion = 15;
                        } else if (client.k) {
                            apiVersion = 9;
                        } else {
                            // Only when p, n and k all miss does h decide, and since h is false
                            // here the value is 6.
                            apiVersion = flowParams.h ? 7 : 6;
                        }
                        x2.p_2 launchTask = new x2.p_2(client, apiVersion, sku, skuType, flowParams, bundle);
                        handler = client.c;
                        callable = launchTask;
                    } else {
                        q_2 buyIntentTask = new q_2(client, sku, skuType);
                        handler = client.c;
                        callable = buyIntentTask;
                    }
                    // The callable is scheduled on the client's handler, and get waits at most
                    // 5000 ms; running out of time raises TimeoutException, which gives result m.
                    Future future = client.h(callable, 5000L, null, handler);
                    try {
                        Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                        // The code and debug message come from the returned bundle; a non-zero
                        // code is passed to client.e as a new result carrying both values.
                        int responseCode = q5.i_2.a(response, "BillingClient");
                        String debugMessage = q5.i_2.d(response, "BillingClient");
                        if (responseCode != 0) {
                            billinglog.BillingLog.log("BillingClient",
                                    "Unable to buy item, Error response code: " + responseCode);
                            billing.BillingResponse errorResult = new billing.BillingResponse();
                            errorResult.responseCode = responseCode;
                            errorResult.debugMessage = debugMessage;
                            client.e(errorResult);
                            return;
                        }
                        // A zero code means the bundle is read for BUY_INTENT, which is passed as
                        // an extra to ProxyBillingActivity, started from this activity.
                        Intent proxyIntent = new Intent(this, ProxyBillingActivity.class);
                        proxyIntent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                        startActivity(proxyIntent);
                    } catch (TimeoutException | CancellationException e) {
                        q5.i_2.g("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                        result = billing.BillingResponses.m;
                        client.e(result);
                        return;
                    } catch (Exception e) {
                        q5.i_2.g("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                        result = billing.BillingResponses.clientNotReady;
                        client.e(result);
                        return;
                    }
                    billing.BillingResponse okResult = billing.BillingResponses.k;
                    return;
                }
                billinglog.BillingLog.log("BillingClient", "Current client doesn't support alternative billing.");
                result = billing.BillingResponses.r;
            }
            client.e(result);
            return;
        }
        // Reached only when the client is not ready, so no bundle is built.
        result = billing.BillingResponses.clientNotReady;
        client.e(result);

    }

    /**
     * Acknowledges one purchase. Only a zero response shows the premium toast and stores
     * status=true in AppPrefs; every other outcome reaches the same listener, which then does
     * nothing.
     */
    public void handlePurchase(Purchase purchase) {

        // Get the token from purchase information.
        String purchaseToken = purchase.a();

        // A null token throws, while an empty one passes this check and is caught by the isEmpty
        // branch below.
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        x2.a_2 acknowledgeParams = new x2.a_2();
        acknowledgeParams.a = purchaseToken;
        com.android.billingclient.api.BillingClient client = billingClient;
        x2.b_2 listener = new x2.b_2() {

            @Override
            public void a(billing.BillingResponse billingResult) {
                if (billingResult.responseCode == 0){
                    Toast.makeText(Subscribe.this, "You are a premium user now", Toast.LENGTH_SHORT).show();
                    AppPrefs.putBoolean("status",true);
                }

            }
        };
        com.android.billingclient.api.BillingClientImpl clientImpl = (com.android.billingclient.api.BillingClientImpl) client;
        billing.BillingResponse result;
        // The checks run in order (not ready, empty token, then the client's k flag), and each
        // failure calls the listener directly on the calling thread.
        if (!clientImpl.isReady()) {
            result = billing.BillingResponses.clientNotReady;
            listener.a(result);
        } else if (TextUtils.isEmpty(acknowledgeParams.a)) {
            billinglog.BillingLog.log("BillingClient", "Please provide a valid purchase token.");
            result = billing.BillingResponses.i;
            listener.a(result);
        } else if (!clientImpl.k) {
            result = billing.BillingResponses.b;
            listener.a(result);
        } else if (clientImpl.h(new q_2(clientImpl, acknowledgeParams, listener), 30000L,
                new x2.i_2(listener), clientImpl.d()) == null) {
            result = clientImpl.f();
            listener.a(result);
        }

        // These logs run right after the request is started, not when it completes, so they appear
        // whatever the outcome.
        Log.d("TAG", "Purchase Token: [redacted]");
        Log.d("TAG", "Purchase Time: " + purchase.c.optLong("purchaseTime"));
        Log.d("TAG", "Purchase OrderID: " + purchase.c.optString("orderId"));
    }

}
