package storage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ads.sdk.AdConfig2;

/**
 * Whether the network can be used: loads, uploads and level updates run only while it is on.
 * The state is read from the system on first use and kept current by
 * NetworkConnectChangedReceiver.
 */
public class FeatureSwitch {
    private static volatile Boolean enabled;

    public static boolean isEnabled() {
        Boolean value = enabled;
        if (value == null) {
            value = readState(AdConfig2.getInstance().getContext());
            enabled = value;
        }
        return value;
    }

    public static void update(Context context) {
        enabled = readState(context);
    }

    private static boolean readState(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
