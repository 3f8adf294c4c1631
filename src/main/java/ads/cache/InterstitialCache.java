/*
 * Caches an interstitial ad built with the show listener, shows it on an activity and reports the
 * outcome.
 */
package ads.cache;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAdInterstitial;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import java.util.UUID;

import ads.report.AdReporter;
import request.AdRequest2;

public class InterstitialCache extends AdCache<ActualAdInterstitial> {

    public InterstitialCache(Context context, long requestId, String scene, String placementId,
                             OptAdInfoInner adInfo, UUID requestUuid, AdRequest2 callback) {
        super(context, requestId, scene, placementId, adInfo, requestUuid, callback);
    }

    @Override
    public ActualAdInterstitial createAd(OptAdInfoInner adInfo) {
        return new ActualAdInterstitial(adInfo.getPlatformId(), adInfo.getAdId(), newShowListener());
    }

    public IRenderView show(Activity activity, String rpInfo, boolean isPreload, OptAdShowListener listener) {
        getAd().setPositionId(rpInfo);
        // isPreload is passed straight to the ad's show after rpInfo is set; a non-null result
        // counts as success.
        ActualAdInterstitial renderView = getAd().show(activity, isPreload, listener);
        // The report uses the fixed type value 2 and runs on both success and failure.
        AdReporter.onAdFailed(requestId, scene, placementId, 2, requestUuid, adInfo, rpInfo, renderView != null);
        return renderView;
    }

}
