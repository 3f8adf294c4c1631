// Stand-in for Google Mobile Ads (not served on Maven Central): the members the app calls. Loads of a
// non-empty unit id fill on the main thread, an empty one fails with "no fill" (code 3).
package com.google.ads.mediation.admob;

/** The AdMob network adapter; the app only names its class for network extras. */
public final class AdMobAdapter {
}
