// Stand-in for Google Mobile Ads (not served on Maven Central): the members the app calls. Loads of a
// non-empty unit id fill on the main thread, an empty one fails with "no fill" (code 3).
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.internal.FullScreenAd;
import com.google.android.gms.ads.internal.StubAds;

/** The SDK's page for a full-screen ad: a tap on it is the ad's click, back closes the ad. */
public class AdActivity extends Activity {
    private FullScreenAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = StubAds.showing;
        StubAds.showing = null;
        View content = new View(this);
        content.setOnClickListener(v -> {
            if (ad != null) {
                ad.clicked();
            }
        });
        setContentView(content);
    }

    @Override
    public void onBackPressed() {
        if (ad != null) {
            ad.dismissed();
        }
        finish();
    }
}
