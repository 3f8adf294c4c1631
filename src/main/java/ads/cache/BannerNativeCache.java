/*
 * Caches either a native ad or a banner ad for one placement, chosen from adInfo's ad type, and
 * shows whichever kind was built.
 */
package ads.cache;

import android.content.Context;
import android.view.ViewGroup;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdBanner;
import com.jalvator.ads.optActualAd.ad.ActualAdNative;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import java.util.UUID;

import ads.report.AdReporter;
import request.AdRequest2;

public class BannerNativeCache extends AdCache<ActualAd> {

    public BannerNativeCache(Context context, long requestId, String scene, String placementId,
                             OptAdInfoInner adInfo, UUID requestUuid, AdRequest2 callback) {
        super(context, requestId, scene, placementId, adInfo, requestUuid, callback);
    }

    @Override
    public ActualAd createAd(OptAdInfoInner adInfo) {
        // Ad type 3 builds a native ad with the show listener; any other type builds a banner of
        // adInfo's banner size with the load listener.
        if (adInfo.getAdType() == 3) {
            return new ActualAdNative(adInfo.getPlatformId(), adInfo.getAdId(), newShowListener());
        }
        return new ActualAdBanner(adInfo.getPlatformId(), adInfo.getAdId(), adInfo.getBannerSize(), newLoadListener());
    }

    /**
     * Dispatches on the runtime type of the ad: viewIndex is used only for banners and layoutId
     * only for native ads. If the ad is neither kind, nothing is shown, null is returned and the
     * report records a failure.
     */
    public IRenderView show(ViewGroup viewGroup, int viewIndex, int layoutId, String rpInfo, OptAdShowListener listener) {
        ActualAd renderView = null;
        if (getAd() instanceof ActualAdBanner) {
            ActualAdBanner actualAdBanner = (ActualAdBanner) getAd();
            actualAdBanner.setPositionId(rpInfo);
            renderView = actualAdBanner.showBanner(viewGroup, viewIndex, listener);
        } else if (getAd() instanceof ActualAdNative) {
            ActualAdNative actualAdNative = (ActualAdNative) getAd();
            actualAdNative.setPositionId(rpInfo);
            renderView = actualAdNative.show(viewGroup, layoutId, listener);
        }

        // The report uses the fixed type value 7 whichever kind was shown, and runs on both
        // success and failure.
        AdReporter.onAdFailed(requestId, scene, placementId, 7, requestUuid, adInfo, rpInfo, renderView != null);

        return renderView;
    }
}
