/*
 * Copies a Billing Library purchase into an AckModel with the given acknowledgement code, params
 * and id, and adds the current user id from ConfigHolder.
 */
package app.billing;

import com.android.billingclient.api.Purchase;
import com.taldevex.paysdk.core.model.AckModel;

import paycore.ConfigHolder;

public class PurchaseAckMapper {
    public static AckModel toAckModel(Purchase purchase, int acknowledgementCode, String params, String id) {
        if (purchase == null) {
            return null;
        }

        Purchase.AccountIdentifiers accountInfo = purchase.getAccountIdentifiers();
        // Missing account identifiers give an empty account name instead of null.
        String accountName = accountInfo != null ? accountInfo.getObfuscatedAccountId() : "";

        // Only the first product is used, and an empty product list makes get(0) throw.
        return new AckModel(
                purchase.getPackageName(),
                purchase.getProducts().get(0),
                purchase.getPurchaseToken(),
                accountName,
                purchase.getOrderId(),
                purchase.getDeveloperPayload(),
                acknowledgementCode,
                params,
                id,
                ConfigHolder.instance.getUserId()
        );
    }
}
