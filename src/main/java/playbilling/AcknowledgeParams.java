/*
 * Wraps Play Billing's AcknowledgePurchaseParams behind its own builder. The wrapped params are
 * package-private, so code in this package, such as BillingClientWrapper.acknowledgePurchase,
 * unwraps them.
 */
package playbilling;

import com.android.billingclient.api.AcknowledgePurchaseParams;

/**
 * The purchase to acknowledge with the store, by its token.
 */
public final class AcknowledgeParams {

    final AcknowledgePurchaseParams params;

    private AcknowledgeParams(AcknowledgePurchaseParams params) {
        this.params = params;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();

        public Builder setPurchaseToken(String purchaseToken) {
            builder.setPurchaseToken(purchaseToken);
            return this;
        }

        public AcknowledgeParams build() {
            // Each build makes a new wrapper from the token set so far.
            return new AcknowledgeParams(builder.build());
        }
    }
}
