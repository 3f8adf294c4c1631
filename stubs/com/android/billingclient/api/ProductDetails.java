// Stand-in for Google Play Billing (the Play store cannot be reached here): the members the app
// calls; see BillingClient for how it answers.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** A product of the store: every product id asked for, of the type asked; a subscription has one offer. */
public final class ProductDetails {

    private final String productId;
    private final String productType;
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        this.offers = "subs".equals(productType)
                ? Collections.singletonList(new SubscriptionOfferDetails(productId + "-offer")) : null;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /** null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
