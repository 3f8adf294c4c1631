/*
 * Holds one public string field, sku.
 */
package billing.repair;

public class RepairSkuInfo {
    public String sku;
}
