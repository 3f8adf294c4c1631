/*
 * Caches a rewarded interstitial ad built with the show listener and shows it on an activity.
 */
package ads.cache;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAdRewardedInterstitial;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import java.util.UUID;

import ads.report.AdReporter;
import request.AdRequest2;

public class RewardedInterstitialCache extends AdCache<ActualAdRewardedInterstitial> {
    public RewardedInterstitialCache(Context context, long requestId, String scene, String placementId,
                                     OptAdInfoInner adInfo, UUID requestUuid, AdRequest2 callback) {
        super(context, requestId, scene, placementId, adInfo, requestUuid, callback);
    }

    @Override
    public ActualAdRewardedInterstitial createAd(OptAdInfoInner adInfo) {
        return new ActualAdRewardedInterstitial(adInfo.getPlatformId(), adInfo.getAdId(), newShowListener());
    }

    /**
     * Unlike the other caches, this show returns nothing. The ad's show reports success as a
     * boolean, which goes straight into the report with the fixed type value 6, so callers learn
     * how the show went only through the listeners.
     */
    public void show(Activity activity, String rpInfo, OptAdShowListener listener) {
        ActualAdRewardedInterstitial interstitial = getAd();
        interstitial.setPositionId(rpInfo);
        boolean renderView = interstitial.show(activity, listener);
        AdReporter.onAdFailed(requestId, scene, placementId, 6, requestUuid, adInfo, rpInfo, renderView);
    }
}
