/*
 * Holds one purchase's order id, product id and token, plus the billing library Purchase, which
 * stays null until setPurchase is called.
 */
package billing.repair;

import com.android.billingclient.api.Purchase;

public class PurchaseRecord {
    public String orderId;
    public String productId;
    public String token;
    public Purchase purchase;

    public PurchaseRecord(String orderId, String productId, String token) {
        this.orderId = orderId;
        this.productId = productId;
        this.token = token;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }
}
