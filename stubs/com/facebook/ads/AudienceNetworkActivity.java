// Stand-in for Meta Audience Network (not served on Maven Central): the members the app calls.
// Init succeeds on the main thread; a load of a non-empty placement id fills on the main thread, an
// empty one fails with "No fill" (1001).
package com.facebook.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/** The SDK's page for a full-screen ad: a tap on it is the ad's click, back closes the ad. */
public class AudienceNetworkActivity extends Activity {
    private StubLoad.FullScreen ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = StubLoad.showing;
        StubLoad.showing = null;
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
            ad.closed();
        }
        finish();
    }
}
