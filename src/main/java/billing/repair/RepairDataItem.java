/*
 * Pairs a RepairStatus with a PurchaseRecord and a billing library Purchase; each field starts
 * null until set directly or through its setter.
 */
package billing.repair;

import com.android.billingclient.api.Purchase;

public class RepairDataItem {
    public RepairStatus status;
    public PurchaseRecord purchaseRecord;
    public Purchase purchase;

    public PurchaseRecord getPurchaseRecord() {
        return purchaseRecord;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchaseRecord(PurchaseRecord purchaseRecord) {
        this.purchaseRecord = purchaseRecord;
    }

    public void setStatus(RepairStatus status) {
        this.status = status;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }
}
