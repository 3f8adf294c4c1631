/*
 * Caches a banner ad built with the load listener, so platform fill notices reach the callback as
 * onFill, and shows it inside a given view group at a given index.
 */
package ads.cache;

import android.content.Context;
import android.view.ViewGroup;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAdBanner;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import java.util.UUID;

import ads.report.AdReporter;
import request.AdRequest2;

public class BannerCache extends AdCache<ActualAdBanner> {
    /**
     * Stays -1 when adInfo is null. Otherwise the constructor copies it from adInfo after the
     * superclass has built the ad, because field initializers run only after the superclass
     * constructor returns.
     */
    public int bannerSize = -1;

    public BannerCache(Context context, long requestId, String scene, String placementId,
                       OptAdInfoInner adInfo, UUID requestUuid, AdRequest2 callback) {
        super(context, requestId, scene, placementId, adInfo, requestUuid, callback);

        if (null != adInfo) {
            bannerSize = adInfo.getBannerSize();
        }
    }

    @Override
    public ActualAdBanner createAd(OptAdInfoInner adInfo) {
        return new ActualAdBanner(adInfo.getPlatformId(), adInfo.getAdId(), adInfo.getBannerSize(), newLoadListener());
    }

    public IRenderView show(ViewGroup viewGroup, int viewIndex, String rpInfo, OptAdShowListener listener) {
        getAd().setPositionId(rpInfo);
        ActualAdBanner renderView = getAd().showBanner(viewGroup, viewIndex, listener);
        if (null != adInfo) {
            // Unlike the other caches, the report takes its type from adInfo's placement ad type,
            // and it is skipped entirely when adInfo is null.
            AdReporter.onAdFailed(requestId, scene, placementId, adInfo.getPlacementAdType(), requestUuid, adInfo, rpInfo, renderView != null);
        }
        return renderView;
    }
}
