/*
 * Resolves a country code by trying the SIM's country, then the network's, then the default
 * locale's. Any exception from the telephony lookup is swallowed, so the locale fallback still
 * runs.
 */
package util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The user's country code: the SIM's, else the network's, else the locale's (upper case).
 */
public class CountryHelper {

    public static String getCountry(Context context) {
        String country = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                country = manager.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = manager.getNetworkCountryIso();
                }
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // The result is never null, and Locale.ROOT keeps upper-casing independent of the device
        // language.
        return country == null ? "" : country.toUpperCase(Locale.ROOT);
    }
}
