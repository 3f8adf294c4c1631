/*
 * Compares JSON trees structurally. jsonEquals matches the key counts and looks up each key of the
 * first object in the second. valueEquals recurses into nested objects and compares arrays element
 * by element.
 */
package utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

public final class ClickUtils {

    /** Deep equality: the same keys with equal values, whatever their order; two nulls are equal. */
    public static boolean jsonEquals(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            return a == b;
        }
        // Equal sizes, plus every key of a being found in b, mean b has no extra keys.
        if (a.length() != b.length()) {
            return false;
        }
        Iterator<String> keys = a.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!b.has(key) || !valueEquals(a.opt(key), b.opt(key))) {
                return false;
            }
        }
        return true;
    }

    private static boolean valueEquals(Object a, Object b) {
        if (a instanceof JSONObject && b instanceof JSONObject) {
            return jsonEquals((JSONObject) a, (JSONObject) b);
        }
        if (a instanceof JSONArray && b instanceof JSONArray) {
            JSONArray x = (JSONArray) a, y = (JSONArray) b;
            if (x.length() != y.length()) {
                return false;
            }
            for (int i = 0; i < x.length(); i++) {
                if (!valueEquals(x.opt(i), y.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        // Leaf values fall back to their own class's equals, so Integer 1 and Long 1 differ, and
        // an object compared with an array is unequal.
        return a.equals(b);
    }
}
