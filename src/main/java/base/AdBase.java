package base;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * A page with no UI of its own that shows a parked full-screen AdMob ad (the adapters set
 * pendingAd and start the page with no animation). It takes and clears pendingAd, shows it with
 * the adapter's own callbacks and finishes.
 */
public class AdBase extends Activity {
    public static Object pendingAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object ad = pendingAd;
        pendingAd = null;
        if (ad instanceof InterstitialAd) {
            ((InterstitialAd) ad).show(this);
        } else if (ad instanceof AppOpenAd) {
            ((AppOpenAd) ad).show(this);
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
