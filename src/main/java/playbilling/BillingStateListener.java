package playbilling;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

/**
 * The connection state of BillingClientWrapper: setup finished (with its result), or lost.
 */
public interface BillingStateListener {

    void onSetupFinished(@NonNull BillingResult billingResult);

    void onDisconnected();
}
