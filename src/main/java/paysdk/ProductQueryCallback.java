/*
 * Receives the result of a product query: its parameter, a success flag and Play Billing
 * ProductDetails.
 */
package paysdk;

import java.util.List;

public interface ProductQueryCallback {

    void onProductDetails(QueryParam param, boolean success, List<com.android.billingclient.api.ProductDetails> detailsList);
}
