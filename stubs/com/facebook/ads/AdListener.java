// Stand-in for Meta Audience Network (not served on Maven Central): the members the app calls.
// Init succeeds on the main thread; a load of a non-empty placement id fills on the main thread, an
// empty one fails with "No fill" (1001).
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
