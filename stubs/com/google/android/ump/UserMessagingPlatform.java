// Stand-in for Google's User Messaging Platform SDK (consent forms; not on Maven Central).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The consent SDK's entry. No user is here: a form that is shown is answered with consent at once. */
public final class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) consentInformation = new ConsentInformation(context.getApplicationContext());
        return consentInformation;
    }

    /** Shows the form when consent is required, then calls the listener on the main thread. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        if (information.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            information.status = ConsentInformation.ConsentStatus.OBTAINED;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
