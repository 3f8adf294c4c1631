/*
 * Single-method callback that hands back a Play Billing ProductDetails result.
 */
package app.callback;

import com.android.billingclient.api.ProductDetails;

public interface BillingCallback {
    void onBillingResult(ProductDetails result);
}
