// Stand-in for Google Mobile Ads (not served on Maven Central): the members the app calls. Loads of a
// non-empty unit id fill on the main thread, an empty one fails with "no fill" (code 3).
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
