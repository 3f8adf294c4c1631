// Stand-in for Google Play Billing (the Play store cannot be reached here): the members the app
// calls; see BillingClient for how it answers.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
