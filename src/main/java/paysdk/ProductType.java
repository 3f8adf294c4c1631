/*
 * Product kind passed to PayClient.launchPurchase along with a purchase record.
 */
package paysdk;

public enum ProductType {
    /**
     * 可消耗商品
     */
    INAPP_CONSUME,
    /**
     * 不可消耗商品
     */
    INAPP_NON_CONSUME,
    SUBS
}
