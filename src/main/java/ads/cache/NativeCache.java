/*
 * Caches a native ad built with the show listener and renders it into a view group using the given
 * layout.
 */
package ads.cache;

import android.content.Context;
import android.view.ViewGroup;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAdNative;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import java.util.UUID;

import ads.report.AdReporter;
import request.AdRequest2;

public class NativeCache extends AdCache<ActualAdNative> {

    public NativeCache(Context context, long requestId, String scene, String placementId,
                       OptAdInfoInner adInfo, UUID requestUuid, AdRequest2 callback) {
        super(context, requestId, scene, placementId, adInfo, requestUuid, callback);
    }

    @Override
    public ActualAdNative createAd(OptAdInfoInner adInfo) {
        return new ActualAdNative(adInfo.getPlatformId(), adInfo.getAdId(), newShowListener());
    }

    public IRenderView show(ViewGroup viewGroup, String rpInfo, int layoutId, OptAdShowListener listener) {
        getAd().setPositionId(rpInfo);
        // The ad is tagged with rpInfo before it is shown with layoutId. The report that follows
        // uses the fixed type value 3, counts a non-null result as success and runs for both
        // outcomes.
        ActualAdNative renderView = getAd().show(viewGroup, layoutId, listener);
        AdReporter.onAdFailed(requestId, scene, placementId, 3, requestUuid, adInfo, rpInfo, renderView != null);
        return renderView;
    }

}
