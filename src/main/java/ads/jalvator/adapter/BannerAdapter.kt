package ads.jalvator.adapter

import ad.bridge.toBannerType
import ad.bridge.toLoadListener
import android.app.Application
import com.jalvator.ads.optAdApi.ad.OptBanner
import contract.AdContracts

/**
 * Loads banners ahead of their platform views (which show them from the SDK's cache); the load
 * events go to the banner listener.
 */
class BannerAdapter(
    private val application: Application,
    private val bannerListener: AdContracts.BannerListener,
    private val bannerContract: AdContracts.BannerContract
) : AdContracts.BannerApi {

    override fun loadAd(param: AdContracts.AdParam, size: AdContracts.BannerSize, forceLoad: Boolean, adCtx: String?) =
        OptBanner(param.placementId, size.toBannerType()).loadAd(forceLoad, bannerListener.toLoadListener(adCtx))
}
