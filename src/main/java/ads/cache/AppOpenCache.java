/*
 * Caches an app-open ad: createAd builds it with the show listener, and show tags it with rpInfo,
 * shows it on the activity and reports the result.
 */
package ads.cache;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAdAppOpen;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import java.util.UUID;

import ads.report.AdReporter;
import request.AdRequest2;

public class AppOpenCache extends AdCache<ActualAdAppOpen> {

    public AppOpenCache(Context context, long requestId, String scene, String placementId,
                        OptAdInfoInner adInfo, UUID requestUuid, AdRequest2 callback) {
        super(context, requestId, scene, placementId, adInfo, requestUuid, callback);
    }

    @Override
    public ActualAdAppOpen createAd(OptAdInfoInner adInfo) {
        return new ActualAdAppOpen(adInfo.getPlatformId(), adInfo.getAdId(), 1, newShowListener());
    }

    /**
     * The position id is set before show, so the shown ad carries rpInfo. The report uses the
     * fixed type value 5, counts a non-null return as success and runs whether or not show
     * succeeds, and the shown ad is then returned.
     */
    public IRenderView show(Activity activity, String rpInfo, OptAdShowListener listener) {
        getAd().setPositionId(rpInfo);
        ActualAdAppOpen showSuccess = getAd().show(activity, listener);
        AdReporter.onAdFailed(requestId, scene, placementId, 5, requestUuid, adInfo, rpInfo, showSuccess != null);
        return showSuccess;
    }

}
