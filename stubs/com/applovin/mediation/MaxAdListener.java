// Stand-in for AppLovin MAX (not served on Maven Central): the members the app calls. Init completes
// on the main thread; a load of a non-empty ad unit fills on the main thread, an empty one fails
// with code 204 ("no fill").
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
