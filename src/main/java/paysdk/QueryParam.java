/*
 * Describes a product query: a product type and a list of product ids. Builder.build validates
 * both, copies the ids, and stores the hash of a key string built from the type and the ids in
 * order. equals and hashCode use only that stored hash. An instance made by calling the
 * constructor directly keeps hash 0 until setHash is called.
 */
package paysdk;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QueryParam {
    public final String productType;
    public final List<String> productIds;
    public int hash;

    public QueryParam(Builder builder) {
        this.productType = Builder.getProductType(builder);
        // Copies into a new ArrayList, so later changes to the caller's list do not show here; a
        // null list would throw NullPointerException, which build rules out first.
        this.productIds = new ArrayList(Builder.getProductIds(builder));
    }

    /**
     * @return 商品的ID List
     */
    public List<String> getProductIds() {
        return this.productIds;
    }

    /**
     * @return 获取商品类型
     */
    public String getProductType() {
        return this.productType;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof QueryParam) {
            // Compares the stored hashes only, so id order matters: ids [a,b] and [b,a] give
            // different key strings.
            return ((QueryParam) obj).hashCode() == this.hashCode();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    public final void setHash(int hash) {
        this.hash = hash;
    }

    public static class Builder {
        public String productType = "subs";//默认订阅 subs
        public List<String> productIds;

        public Builder() {}

        public static String getProductType(Builder builder) {
            return builder.productType;
        }

        public static List getProductIds(Builder builder) {
            return builder.productIds;
        }

        public QueryParam.Builder setProductType(String productType) {
            if (productType != null) {
                this.productType = productType;
            }
            return this;
        }

        public QueryParam.Builder setProductIds(List<String> productIds) {
            // A null or empty list is ignored and leaves the previous value, so build fails if no
            // ids were ever set.
            if (productIds != null && productIds.size() > 0) {
                this.productIds = Collections.unmodifiableList(productIds);
            }
            return this;
        }

        public QueryParam build() {
            int productCount = productIds != null ? productIds.size() : 0;
            // Example: type 'inapp' with no ids throws with 'productType = inapp, count = 0' in
            // the message.
            if (TextUtils.isEmpty(productType) || productCount == 0) {
                throw new RuntimeException("PaySDK Query Product productType = "
                    + productType + ", count = " + productCount);
            }
            QueryParam queryParam = new QueryParam(this);

            StringBuilder builder = new StringBuilder();
            builder.append("productType=");
            builder.append(productType);
            builder.append(",productId=");
            //兼容多SKU
            if (this.productIds != null) {
                for (int i = 0; i < productIds.size(); i++) {
                    builder.append(productIds.get(i));
                    builder.append(",");
                }
            }
            queryParam.setHash(builder.toString().hashCode());
            builder.setLength(0);
            return queryParam;
        }
    }
}
