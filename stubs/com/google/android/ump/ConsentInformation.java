// Stand-in for Google's User Messaging Platform SDK (consent forms; not on Maven Central).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The consent status. An update needs a network; consent is required only where the debug
 * settings put this device (named by its hashed id) in the EEA, and stays obtained once given.
 */
public class ConsentInformation {
    private final Context context;
    int status = ConsentStatus.UNKNOWN;

    ConsentInformation(Context context) {
        this.context = context;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        Handler main = new Handler(Looper.getMainLooper());
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() == null) {
            main.post(() -> onFailure.onConsentInfoUpdateFailure(
                    new FormError(FormError.ErrorCode.INTERNAL_NETWORK_ERROR, "No network")));
            return;
        }
        ConsentDebugSettings debug = params.debugSettings;
        boolean eea = debug != null && debug.geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
                && debug.testDeviceHashedIds.contains(deviceHash());
        if (status != ConsentStatus.OBTAINED) status = eea ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
        main.post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public int getConsentStatus() {
        return status;
    }

    public boolean canRequestAds() {
        return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
    }

    /** Upper-case MD5 of the Android id, as the SDK logs it for addTestDeviceHashedId. */
    private String deviceHash() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes());
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            return "";
        }
    }

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
