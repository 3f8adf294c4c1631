/*
 * Carries one purchase record as public, mutable fields: strings, an int resume flag and a pay
 * type. It is built either empty or through the ten-argument constructor. Two instances compare
 * equal when they share the same non-null purchase_token, whatever their other fields hold.
 */
package com.taldevex.paysdk.core.model;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public class AckModel {
    public String package_name;
    public String product_id;
    public String purchase_token;
    public String order_id;
    public String payload;
    public String user_payload;
    public String user_id;
    public String external_info;
    public int resume_purchase;

    public String _payType;

    public AckModel() {
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof AckModel) {
            String other = ((AckModel) obj).purchase_token;
            // An instance with a null token equals only itself, because the reference check above
            // is then the only way to return true.
            return other != null && other.equals(this.purchase_token);
        } else {
            return false;
        }
    }


    /**
     * The arguments come in a different order from the fields, with the token third and user_id
     * last as a long. Positional calls need care.
     */
    public AckModel(String pkgName, String productId, String token, String external, String orderId,
                    String payload, int resumePurchase, String payType, String userPayload, long user_id) {
        this.order_id = orderId;
        this.package_name = pkgName;
        this.product_id = productId;
        this.payload = payload;
        this.external_info = external;
        this.purchase_token = token;
        _payType = payType;
        this.resume_purchase = resumePurchase;
        this.user_payload = userPayload;
        // The long is stored as its decimal text, so 42 becomes "42" and this field is never null
        // after this constructor.
        this.user_id = String.valueOf(user_id);
    }

}
