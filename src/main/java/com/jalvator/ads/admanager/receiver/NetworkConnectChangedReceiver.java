/*
 * Keeps FeatureSwitch in step with connectivity by calling its update once at registration and
 * again on every connectivity broadcast.
 */
package com.jalvator.ads.admanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import storage.FeatureSwitch;

/**
 * Keeps the SDK's network switch current as connectivity changes.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    /**
     * Doubles as the once-only flag; it is set before registering, and the synchronized register
     * guards it.
     */
    private static NetworkConnectChangedReceiver registered;

    /** Registers once per process; later calls do nothing. */
    public static synchronized void register(Context context) {
        if (registered != null) {
            return;
        }
        registered = new NetworkConnectChangedReceiver();
        // Registered on the application context, so it is tied to the process rather than to the
        // caller's activity.
        context.getApplicationContext().registerReceiver(registered, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        FeatureSwitch.update(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FeatureSwitch.update(context);
    }
}
