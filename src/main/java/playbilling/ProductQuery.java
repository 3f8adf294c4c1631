/*
 * Wraps Play Billing's QueryPurchasesParams behind its own builder, so that
 * BillingClientWrapper.queryPurchases can read the package-private params.
 */
package playbilling;

import com.android.billingclient.api.QueryPurchasesParams;

/**
 * A query of the owned purchases of one product type ("subs" or "inapp").
 */
public final class ProductQuery {

    final QueryPurchasesParams params;

    private ProductQuery(QueryPurchasesParams params) {
        this.params = params;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();

        public Builder setProductType(String productType) {
            builder.setProductType(productType);
            return this;
        }

        public ProductQuery build() {
            // Play Billing's builder holds the type; each build wraps a new params object.
            return new ProductQuery(builder.build());
        }
    }
}
