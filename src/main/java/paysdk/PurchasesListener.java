/*
 * Single-method callback handed a list of Play Billing purchases after an update.
 */
package paysdk;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesListener {
    void onPurchasesUpdated(List<Purchase> purchases);

}
