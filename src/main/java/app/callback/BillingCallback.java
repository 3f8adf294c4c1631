package app.callback;

import com.android.billingclient.api.d_2;

/**
 * Single-method callback that hands back one billing result.
 */
public interface BillingCallback {
    void onBillingResult(d_2 result);
}
