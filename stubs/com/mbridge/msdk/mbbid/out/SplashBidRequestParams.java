// Stand-in for the Mintegral SDK (not served on Maven Central): the members the app calls. A load of
// a non-empty unit fills on the main thread, an empty one fails with "no fill".
package com.mbridge.msdk.mbbid.out;

public class SplashBidRequestParams extends BidRequestParams {
    public SplashBidRequestParams(String placementId, String unitId, boolean canSkip, int orientation, int width, int height) {
        super(placementId, unitId);
    }
}
