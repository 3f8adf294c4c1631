// Stand-in for Google's User Messaging Platform SDK (consent forms; not on Maven Central).
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
