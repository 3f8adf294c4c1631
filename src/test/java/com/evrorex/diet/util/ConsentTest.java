/*
 * Stores a TCF consent string under IABTCF_TCString in the default shared preferences, launches
 * FitMainActivity, and checks both effects: the consent FirebaseAnalytics records and the boolean
 * status sent to Dart through onConsentStatus. Each later write of the string, with no relaunch,
 * brings one more status. The last test decodes a missing string directly.
 */
package com.evrorex.diet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.evrorex.diet.FitMainActivity;
import com.evrorex.diet.pigeon.Dart;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tcf.TcString;

/** The TCF consent string sets the Firebase consent and reaches Dart, now and on change. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    // TCF v2 core strings. GRANTED: purposes 1-3, vendors 1 and 755 (bit field).
    private static final String GRANTED = "CO5rKAAO5rKAAEsACBENBkEgAOAAAAAAAAAAF5oAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAgXnABAXmAAA";
    // Purpose 1 refused (purposes 2-3), vendor 755 allowed.
    private static final String PURPOSE_REFUSED = "CO5rKAAO5rKAAEsACBENBkEgAGAAAAAAAAAAF5gAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAgXnABAXmAAA";
    // Purpose 1 allowed, vendors as ranges 1-754 and 756 (755 refused, though a legitimate interest).
    private static final String VENDOR_REFUSED = "CO5rKAAO5rKAAEsACBENBkEgAIAAAAAAAAAAF6QAoAAgXkAvQC9IAIC8wAA";

    /**
     * Statuses in arrival order; each test instance starts with an empty list.
     */
    private final List<Object> statuses = new ArrayList<>();

    @Test
    public void tcfStringGivesTheConsentItEncodes() throws Exception {
        Dart.answer("onConsentStatus", args -> {
            statuses.add(args.get(0));
            return null;
        });
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the string is already stored when the activity starts
        // and reads it.
        prefs.edit().putString("IABTCF_TCString", GRANTED).commit();
        Robolectric.buildActivity(FitMainActivity.class).setup();
        awaitStatuses(1);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(ConsentStatus.GRANTED, analytics.consent.get(ConsentType.AD_USER_DATA));

        // Every write changes the stored value, including the switch back to GRANTED, so every
        // write gives one more status.
        prefs.edit().putString("IABTCF_TCString", VENDOR_REFUSED).commit();
        awaitStatuses(2);
        prefs.edit().putString("IABTCF_TCString", GRANTED).commit();
        awaitStatuses(3);
        prefs.edit().putString("IABTCF_TCString", PURPOSE_REFUSED).commit();
        awaitStatuses(4);
        // Granted, vendor refused, granted again, then purpose refused.
        assertEquals(Arrays.asList(true, false, true, false), statuses);
        // After the purpose-refused string, analytics storage is denied.
        assertEquals(ConsentStatus.DENIED, analytics.consent.get(ConsentType.ANALYTICS_STORAGE));
    }

    @Test
    public void noStoredStringGivesNoConsents() {
        // A null string decodes without failing, and both purpose 1 and vendor 755 read as not
        // allowed.
        TcString none = TcString.Companion.decode(null);
        assertFalse(none.getPurposeConsents().isAllowed(1));
        assertFalse(none.getVendorConsents().isAllowed(755));
    }

    /**
     * Idles the main looper every ten milliseconds for up to five seconds until count statuses
     * have arrived, then asserts the exact count, so an extra status fails too.
     */
    private void awaitStatuses(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (statuses.size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, statuses.size());
    }
}
