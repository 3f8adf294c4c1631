/*
 * Caches a rewarded ad built with the show listener; reward events reach the callback as onReward
 * through that listener's onAdRewarded.
 */
package ads.cache;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import java.util.UUID;

import ads.report.AdReporter;
import request.AdRequest2;

public class RewardedCache extends AdCache<ActualAdRewarded> {

    public RewardedCache(Context context, long requestId, String scene, String placementId,
                         OptAdInfoInner adInfo, UUID requestUuid, AdRequest2 callback) {
        super(context, requestId, scene, placementId, adInfo, requestUuid, callback);
    }

    @Override
    public ActualAdRewarded createAd(OptAdInfoInner adInfo) {
        return new ActualAdRewarded(adInfo.getPlatformId(), adInfo.getAdId(), newShowListener());
    }

    public IRenderView show(Activity activity, String rpInfo, OptAdShowListener listener) {
        // rpInfo is set on the ad before showing. The report then uses the fixed type value 4 with
        // a non-null result counted as success, and the shown ad is returned to the caller.
        getAd().setPositionId(rpInfo);
        ActualAdRewarded renderView = getAd().show(activity, listener);
        AdReporter.onAdFailed(requestId, scene, placementId, 4, requestUuid, adInfo, rpInfo, renderView != null);
        return renderView;
    }
}
