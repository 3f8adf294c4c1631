/*
 * Holds one Play Billing client and forwards each call to it unchanged. It unwraps the package's
 * own parameter types and turns the library's connection callback into a BillingStateListener. A
 * client is made through Builder: setListener, withDefaults, then build. startConnection must
 * finish setup before purchases are queried or flows launched, because the underlying client works
 * only while connected.
 */
package playbilling;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

/**
 * The app's Play Billing client: Play Billing's BillingClient with the names the billing code
 * calls.
 */
public final class BillingClientWrapper {

    private final BillingClient client;

    private BillingClientWrapper(BillingClient client) {
        this.client = client;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(BillingClient.newBuilder(context));
    }

    public static final class Builder {
        private final BillingClient.Builder builder;

        private Builder(BillingClient.Builder builder) {
            this.builder = builder;
        }

        /**
         * Receives purchase updates from launched flows; Play Billing's build rejects a client
         * without one.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            builder.setListener(listener);
            return this;
        }

        /** The settings every client of the app has: pending purchases enabled. */
        public Builder withDefaults() {
            // Play Billing's build refuses a client that lacks pending-purchase support, so
            // withDefaults must run before build.
            builder.enablePendingPurchases();
            return this;
        }

        public BillingClientWrapper build() {
            return new BillingClientWrapper(builder.build());
        }
    }

    public void startConnection(BillingStateListener listener) {
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Passes the setup result through; only an OK response code means the client is
                // connected.
                listener.onSetupFinished(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The service dropped; later calls fail until startConnection runs again.
                listener.onDisconnected();
            }
        });
    }

    public void queryPurchases(ProductQuery query, PurchasesResponseListener listener) {
        // query.params is the package-private QueryPurchasesParams; results arrive later on the
        // listener.
        client.queryPurchasesAsync(query.params, listener);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        client.queryProductDetailsAsync(params, listener);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Returns only the launch result; the purchase itself arrives on the listener set in the
        // builder.
        return client.launchBillingFlow(activity, params);
    }

    public void acknowledgePurchase(AcknowledgeParams params, AcknowledgePurchaseResponseListener listener) {
        // Unwraps the package-private params; the outcome arrives on the listener.
        client.acknowledgePurchase(params.params, listener);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        client.consumeAsync(params, listener);
    }
}
