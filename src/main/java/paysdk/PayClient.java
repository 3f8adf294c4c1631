/*
 * Contract for the billing backend that PayCall and QueryCall hand themselves to through
 * withPayCall and withQueryCall; the with methods return a PayClient, allowing chaining.
 */
package paysdk;

import android.content.Context;

import billing.repair.PurchaseRecord;
import paycore.RepairCallback;

public interface PayClient {

    PayClient withContext(Context context);

    PayClient withQueryCall(QueryCall queryCall);

    PayClient withPayCall(PayCall payCall);

    void launchPurchase(ProductType productType, PurchaseRecord record, ActionCallback ackCallback);

    void consume(RepairCallback record, boolean isSubs);

    void clear();
}
