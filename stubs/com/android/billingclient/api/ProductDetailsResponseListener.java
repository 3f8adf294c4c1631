// Stand-in for Google Play Billing (the Play store cannot be reached here): the members the app
// calls; see BillingClient for how it answers.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
