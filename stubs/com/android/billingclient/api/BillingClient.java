// Stand-in for Google Play Billing's BillingClient (the Play store cannot be reached here): the
// members the app calls. It answers as the store does for a user who pays nothing: it connects,
// knows every product asked for, and a billing flow ends with USER_CANCELED and no purchase;
// nothing is owned, so nothing can be acknowledged or consumed. Answers come on the main thread.
// Store is the store's side; only test code may install one that pays, to follow the paid path.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingClient {

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    /** The store's side. This one is unpaid: no flow completes and nothing is owned. */
    public static class Store {
        /** Owned purchases by product type ("subs", "inapp"). */
        public final Map<String, List<Purchase>> owned = new ConcurrentHashMap<>();

        /** The purchase a billing flow for details ends with; null: the user leaves unpaid. */
        public Purchase pay(ProductDetails details, String obfuscatedAccountId) {
            return null;
        }

        List<Purchase> owned(String productType) {
            return owned.computeIfAbsent(productType, type -> new CopyOnWriteArrayList<>());
        }
    }

    public static volatile Store store = new Store();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == OK ? "" : "response code " + code);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(result(OK)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>(store.owned(params.productType));
        main.post(() -> responseListener.onQueryPurchasesResponse(result(OK), purchases));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        main.post(() -> responseListener.onProductDetailsResponse(result(OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        Store current = store;
        Purchase purchase = current.pay(details, params.obfuscatedAccountId);
        if (purchase == null) {
            main.post(() -> listener.onPurchasesUpdated(result(USER_CANCELED), null));
        } else {
            current.owned(details.getProductType()).add(purchase);
            main.post(() -> listener.onPurchasesUpdated(result(OK), Collections.singletonList(purchase)));
        }
        return result(OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = ITEM_NOT_OWNED;
        for (List<Purchase> purchases : store.owned.values()) {
            for (int i = 0; i < purchases.size(); i++) {
                if (purchases.get(i).getPurchaseToken().equals(params.purchaseToken)) {
                    try {
                        purchases.set(i, purchases.get(i).acknowledged());
                        code = OK;
                    } catch (org.json.JSONException ignored) {
                    }
                }
            }
        }
        int response = code;
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result(response)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean consumed = false;
        for (List<Purchase> purchases : store.owned.values()) {
            consumed |= purchases.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        }
        BillingResult response = result(consumed ? OK : ITEM_NOT_OWNED);
        main.post(() -> responseListener.onConsumeResponse(response, params.purchaseToken));
    }
}
