/*
 * Reads the active NetworkInfo from ConnectivityManager and picks a type from its transport. For
 * mobile, the telephony subtype selects a generation. getNetworkType returns the same result as
 * its lowercase label through toString, so callers choose either the enum or its string.
 */
package ads.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of network the device is on: as a type (bid requests) or as the name the
 * configuration's "network" matchers use.
 */
public class NetworkHelper {

    public enum NetworkType {
        NETWORK_ETHERNET("ethernet"),
        NETWORK_WIFI("wifi"),
        NETWORK_2G("2g"),
        NETWORK_3G("3g"),
        NETWORK_4G("4g"),
        NETWORK_5G("5g"),
        NETWORK_UNKNOWN("unknown"),
        /**
         * Each constant's label differs from its enum name; for example, NETWORK_NO prints as
         * "none", and only toString gives these labels.
         */
        NETWORK_NO("none");

        private final String value;

        NetworkType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static String getNetworkType(Context context) {
        return getType(context).toString();
    }

    public static NetworkType getType(Context context) {
        NetworkInfo info;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return mobileType(info.getSubtype());
            // Any other connected transport, such as Bluetooth or VPN, counts as unknown.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    private static NetworkType mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            // Every subtype not listed, including UMTS, HSPA and NETWORK_TYPE_UNKNOWN (0), is
            // reported as 3g.
            default:
                return NetworkType.NETWORK_3G;
        }
    }
}
