/*
 * Small string helpers for SKU handling: a String-only cast, a filter for the two billing SKU
 * types, and a key builder.
 */
package app.billing;

public class SkuUtils {

    public static String asString(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        return null;
    }

    public static String normalizeSkuType(String skuType) {
        if ("inapp".equals(skuType)) {
            return "inapp";
        }
        if ("subs".equals(skuType)) {
            return "subs";
        }
        // Any other type, null included, maps to null.
        return null;
    }

    public static String buildSkuKey(String skuType, String sku) {
        // E.g. ("subs", "gold") gives "skuType=subs,sku=gold"; a null part appears as "null".
        return "skuType=" + skuType + ",sku=" + sku;
    }
}
