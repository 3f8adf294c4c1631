/*
 * Receives purchase progress: onPurchased with the Play Billing purchase, onPayResult with the
 * final status and a non-null record, and onError with two error codes and a possibly null
 * parameter.
 */
package paysdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

import billing.repair.PurchaseRecord;
import billing.repair.RepairStatus;

public interface PayListener {

    void onPurchased(PayParam param, Purchase purchase);

    void onPayResult(PayParam param, boolean success, RepairStatus status, @NonNull PurchaseRecord purchaseRecord);

    void onError(@Nullable PayParam param, int errorType, int originalCode, String msg);
}
