/*
 * Binds one placement name and banner type to the shared loader manager and banner cache. Loading
 * is handed to PlacementLoadManager, while the show and ad-info methods look up a ready ad in the
 * BannerCache singleton, either for the placement or for a placement and group id. A successful
 * show renders the ad into the given container and then removes it from the cache, while the
 * ad-info methods leave the cached ad in place. A show miss fails the callback with a no-ad error
 * and registers that callback with the cache. destroy releases the placement's loader and destroys
 * the ad last taken for display.
 */
package ads.banner.loader;

import android.view.ViewGroup;

import com.jalvator.ads.optActualAd.ad.ActualAdBanner;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ads.report.AdReporter;
import ads.sdk.ColorConfig;

// Ad type codes passed to AdReporter: 1 for 320x50 banners, 8 for other banner types
public class BannerPlacement {
    /**
     * The ad most recently taken from the cache for display. It is null after a miss, and
     * destroy() destroys it.
     */
    public ads.cache.BannerCache bannerAd;
    public String placement;
    public OptBannerType bannerType;

    public BannerPlacement(String placement, OptBannerType bannerType) {
        this.placement = placement;
        this.bannerType = bannerType;
    }

    /**
     * The force flag becomes PlacementLoadManager.load's autoLoad argument, so only when it is
     * true can the background check there stop the loader after it starts.
     */
    public void load(boolean force, OptAdLoadListener callback){
        PlacementLoadManager.getInstance().load(placement,force,callback);
    }

    /**
     * Uses the global ColorConfig.backgroundColor as the content background.
     */
    public IRenderView showAdDefault(ViewGroup containerView, String customData, OptAdRenderShowListener callback){
        return showAd(containerView, ColorConfig.backgroundColor, customData, callback);
    }

    public IRenderView showAd(ViewGroup containerView, int contentBackgroundColor, String customData, OptAdRenderShowListener callback){
        bannerAd = BannerCache.getInstance().getAvailableAd(placement) ;
        IRenderView optAdInfo = null;
        if (bannerAd != null){
            optAdInfo = bannerAd.show(containerView, contentBackgroundColor, customData,callback);
            // The ad is removed from the cache only after show has been called on it; on a miss
            // nothing is removed.
            BannerCache.getInstance().removeAd(bannerAd);
        }else {
            if (callback != null){
                OptAdErrorEnum pre_error = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                // The error carries the enum's code and message, with 0 as the second argument.
                OptAdError error = new OptAdError(pre_error.getCode(), 0, pre_error.getMsg());
                callback.onAdShowFailed(null,error);
                // The callback first gets the failure and is then registered with the cache under
                // this placement; with a null callback a miss just returns null.
                BannerCache.getInstance().addRenderShowListener(placement,callback);
            }
        }
        return optAdInfo;
    }

    /**
     * Reports a tracking attempt before the lookup and a result afterwards, true on a hit and
     * false otherwise, using type code 1 or 8. The cached ad stays in the cache, and its getAd()
     * must be an ActualAdBanner, or the cast throws ClassCastException.
     */
    public OptAdInfo getAdInfo(String customData){
        if (bannerType == OptBannerType.TYPE_BANNER_320_50) {
            AdReporter.onTrackingError(placement, 1, customData);
        } else {
            AdReporter.onTrackingError(placement, 8, customData);
        }
        ads.cache.BannerCache cachedAd = BannerCache.getInstance().getAvailableAd(placement) ;
        if (cachedAd != null && cachedAd.getAd() != null) {
            if (bannerType == OptBannerType.TYPE_BANNER_320_50) {
                AdReporter.onTrackingResult(placement, 1, customData, true);
            } else {
                AdReporter.onTrackingResult(placement, 8, customData, true);
            }
            return ((ActualAdBanner)cachedAd.getAd()).getOptAdInfo();
        }
        if (bannerType == OptBannerType.TYPE_BANNER_320_50) {
            AdReporter.onTrackingResult(placement, 1, customData, false);
        } else {
            AdReporter.onTrackingResult(placement, 8, customData, false);
        }
        return null;
    }

    /**
     * Same flow as getAdInfo, but the cache lookup is limited to the given group id and every
     * report uses the fixed custom data "default".
     */
    public OptAdInfo getAdInfoByGroup(int groupId){
        if (bannerType == OptBannerType.TYPE_BANNER_320_50) {
            AdReporter.onTrackingError(placement, 1, "default");
        } else {
            AdReporter.onTrackingError(placement, 8, "default");
        }
        ads.cache.BannerCache cachedAd = BannerCache.getInstance().getAvailableAdByPlatform(placement, groupId);
        if (cachedAd != null && cachedAd.getAd() != null) {
            if (bannerType == OptBannerType.TYPE_BANNER_320_50) {
                AdReporter.onTrackingResult(placement, 1, "default", true);
            } else {
                AdReporter.onTrackingResult(placement, 8, "default", true);
            }
            return ((ActualAdBanner)cachedAd.getAd()).getOptAdInfo();
        }
        if (bannerType == OptBannerType.TYPE_BANNER_320_50) {
            AdReporter.onTrackingResult(placement, 1, "default", false);
        } else {
            AdReporter.onTrackingResult(placement, 8, "default", false);
        }
        return null;
    }

    public IRenderView showAdByGroup(ViewGroup containerView, String customData, int groupId, OptAdRenderShowListener callback){
        return showAdWithGroup(containerView,ColorConfig.backgroundColor, customData, groupId, callback);
    }


    /**
     * Same flow as showAd, except that the cache lookup is filtered by groupId.
     */
    public IRenderView showAdWithGroup(ViewGroup containerView, int contentBackgroundColor, String customData, int groupId, OptAdRenderShowListener callback){
        bannerAd = BannerCache.getInstance().getAvailableAdByPlatform(placement,groupId);
        IRenderView optAdInfo = null;
        if (bannerAd != null){
            optAdInfo = bannerAd.show(containerView,contentBackgroundColor, customData,callback);
            BannerCache.getInstance().removeAd(bannerAd);
        }else {
            if (callback != null){
                OptAdErrorEnum pre_error = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                OptAdError error = new OptAdError(pre_error.getCode(), 0, pre_error.getMsg());
                callback.onAdShowFailed(null,error);
                BannerCache.getInstance().addRenderShowListener(placement,callback);
            }
        }
        return optAdInfo;
    }

    public void trackEvent(String customData){
        if (bannerType == OptBannerType.TYPE_BANNER_320_50){
            AdReporter.reportShouldShow(placement, customData, 1);
        }else {
            AdReporter.reportShouldShow(placement, customData, 8);
        }
    }

    /**
     * The loader is released first, which stops its work, and then only the ad held in bannerAd is
     * destroyed; other ads still in the cache are left alone.
     */
    public void destroy() {
        PlacementLoadManager.getInstance().releaseLoader(placement);
        if (bannerAd != null && bannerAd.getAd() != null) {
            bannerAd.getAd().destroy();
        }
        bannerAd = null;
    }

    /**
     * This also removes the loader from the manager's map, so isLoaded returns false until load is
     * called again.
     */
    public void stopAutoLoad() {
        PlacementLoadManager.getInstance().stopAutoLoad(placement);
    }

    public String getPlacement() {
        return placement;
    }

    /**
     * Returns false when no loader is registered for this placement, for example before the first
     * load or after destroy or stopAutoLoad.
     */
    public boolean isLoaded() {
        return PlacementLoadManager.getInstance().isLoaded(placement);
    }

}
