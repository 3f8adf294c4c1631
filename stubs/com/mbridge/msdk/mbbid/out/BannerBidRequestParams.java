// Stand-in for the Mintegral SDK (not served on Maven Central): the members the app calls. A load of
// a non-empty unit fills on the main thread, an empty one fails with "no fill".
package com.mbridge.msdk.mbbid.out;

public class BannerBidRequestParams extends BidRequestParams {
    private final int width;
    private final int height;

    public BannerBidRequestParams(String placementId, String unitId, int width, int height) {
        super(placementId, unitId);
        this.width = width;
        this.height = height;
    }
}
