package app.billing;

import com.android.billingclient.api.Purchase;
import com.taldevex.paysdk.core.model.AckModel;

import billing.model.PurchaseAccountInfo;
import payment.ConfigHolder;

public class PurchaseAckMapper {
    /**
     * A null purchase gives null. The user id is read from ConfigHolder when this runs, not when
     * the purchase was made.
     */
    public static AckModel toAckModel(Purchase purchase, int acknowledgementCode, String params, String id) {
        if (purchase == null) {
            return null;
        }

        PurchaseAccountInfo accountInfo = purchase.a();
        // With no account info, an empty account name is sent instead of null.
        String accountName = accountInfo != null ? accountInfo.getAccountId() : "";

        return new AckModel(
                purchase.e(),
                purchase.j().get(0),
                purchase.h(),
                accountName,
                purchase.c(),
                purchase.b(),
                acknowledgementCode,
                params,
                id,
                ConfigHolder.instance.getUserId()
        );
    }
}
