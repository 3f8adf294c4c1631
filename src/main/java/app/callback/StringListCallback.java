/*
 * Single-method callback delivering a list of strings, named subProductIds.
 */
package app.callback;

import java.util.List;

public interface StringListCallback {
    void onResult(List<String> subProductIds);
}
