/*
 * Callback that reports a non-null ActionResult through onResult, or reports cancellation through
 * onCancel.
 */
package app.ads.callback;

import androidx.annotation.NonNull;

public interface ResultCallback {
    void onResult(@NonNull ActionResult amount);
    void onCancel();
}
