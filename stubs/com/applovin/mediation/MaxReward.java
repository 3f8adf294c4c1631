// Stand-in for AppLovin MAX (not served on Maven Central): the members the app calls. Init completes
// on the main thread; a load of a non-empty ad unit fills on the main thread, an empty one fails
// with code 204 ("no fill").
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
