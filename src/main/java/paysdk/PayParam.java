/*
 * Describes one purchase: pay type, product id, resume flag, payload builder, payload and a sku
 * list. Equality and hashing go through a key string built from the pay type, the resume flag and,
 * unless the flag is 1, the product id. As a result, resume requests of the same type compare
 * equal regardless of product. build requires a product id unless resumePurchase is 1.
 */
package paysdk;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PayParam {
    public final String payType;
    public final String productId;
    public final int resumePurchase;
    public final PayloadBuilder payloadBuilder;
    public final String payload;

    /**
     * A read-only view of the builder's list, not a copy, so items added later to the builder's
     * public skuList also appear here.
     */
    public final List<String> skuList;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PayParam) {
            // Only the key string's hash is compared; payloadBuilder, payload and skuList play no
            // part in equality.
            return ((PayParam) obj).hashCode() == this.hashCode();
        }
        // Object's equals is identity, which already failed above, so any other type yields false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        String productIdCode = "";
        // Example: type 'subs', resume 0, product 'p1' hashes 'payType=subs,resume_purchase=0p1';
        // with resume 1 the product is dropped, giving 'payType=subs,resume_purchase=1', and a
        // null product with resume 0 appends 'null'.
        if (this.resumePurchase != 1) {
            productIdCode = "" + productId;
        }
        return ("payType=" + payType + ",resume_purchase="
            + resumePurchase + productIdCode).hashCode();
    }

    public PayParam(Builder builder) {
        this.payType = Builder.getPayType(builder);
        this.productId = Builder.getProductId(builder);
        this.skuList = Collections.unmodifiableList(Builder.getSkuList(builder));
        this.resumePurchase = Builder.getResumePurchase(builder);
        this.payloadBuilder = Builder.getPayloadBuilder(builder);
        this.payload = Builder.getPayload(builder);
    }

    public String getPayType() {
        return payType;
    }

    public String getProductId() {
        return productId;
    }

    public int getResumePurchase() {
        return resumePurchase;
    }

    public List<String> getSkuList() {
        return skuList;
    }


    public PayloadBuilder getPayloadBuilder() {
        return payloadBuilder;
    }

    public String getPayload() {
        return this.payload;
    }

    public static class Builder {
        /**
         * Defaults to 'subs'; setPayType ignores null, so the default survives a null argument.
         */
        public String payType = "subs";
        public String productId;
        public final ArrayList<String> skuList = new ArrayList<>();
        public int resumePurchase = 0;
        public PayloadBuilder payloadBuilder;
        public String payload;

        public Builder() {}

        public static String getPayType(Builder builder) {
            return builder.payType;
        }

        public static String getProductId(Builder builder) {
            return builder.productId;
        }

        public static ArrayList getSkuList(Builder builder) {
            return builder.skuList;
        }

        public static int getResumePurchase(Builder builder) {
            return builder.resumePurchase;
        }

        public static PayloadBuilder getPayloadBuilder(Builder builder) {
            return builder.payloadBuilder;
        }

        public static String getPayload(Builder builder) {
            return builder.payload;
        }

        public PayParam.Builder setPayType(String payType) {
            if (payType != null) {
                this.payType = payType;
            }
            return this;
        }

        public PayParam.Builder setProductId(String singleSku) {
            this.productId = singleSku;
            return this;
        }

        public PayParam.Builder setResumePurchase(int resumePurchase) {
            this.resumePurchase = resumePurchase;
            return this;
        }

        public PayParam build() {
            // A resume request (flag 1) may omit the product id; any other flag value needs a
            // non-empty one, or build throws.
            if (TextUtils.isEmpty(productId) &&
                    this.resumePurchase != 1) {
                throw new RuntimeException("PaySDK sku is Empty.");
            }
            return new PayParam(this);
        }
    }
}
