package ads.jalvator.adapter

import ad.bridge.toAdInfo
import ad.bridge.toLoadListener
import ad.bridge.toShowListener
import ad.cache.splash.SplashCacheManager
import ad.manager.LoaderManager
import ads.cache.AppOpenCache
import ads.report.AdReporter
import ads.strategy.StrategyLoaders
import com.jalvator.ads.optAdApi.bean.OptAdError
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum
import contract.AdContracts

/**
 * Routes app-open ad calls to the placement's strategy loader and the splash cache it fills (the
 * SDK has no facade for this format). A shown ad leaves the cache.
 */
class OpenAdAdapter(
    private val showListener: AdContracts.ShowListener,
    private val loadListener: AdContracts.LoadListener
) : AdapterBase(), AdContracts.OpenAdContract {

    override fun isReady(param: AdContracts.AdParam, positionId: String?): AdContracts.AdReadyInfo? =
        SplashCacheManager.getInstance().getAvailableAd(param.placementId)?.ad?.optAdInfo?.toAdInfo()

    /**
     * Without a current activity nothing is shown and nothing is reported; with nothing cached the
     * show fails at once.
     */
    override fun showAd(param: AdContracts.AdParam, positionId: String) {
        currentActivity()?.let { activity ->
            val listener = showListener.toShowListener()
            val cache = SplashCacheManager.getInstance().getAvailableAd(param.placementId)
            if (cache == null) {
                val error = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD
                listener.onAdShowFailed(null, OptAdError(error.code, 0, error.msg))
                return
            }
            cache.show(activity, positionId, listener)
            SplashCacheManager.getInstance().removeAd(cache)
        }
    }

    override fun stopAutoLoad(param: AdContracts.AdParam) = LOADERS.stopLoader(param.placementId)

    override fun shouldShow(param: AdContracts.AdParam, positionId: String) =
        AdReporter.reportShouldShow(param.placementId, positionId, 5)

    override fun destroy(param: AdContracts.AdParam) = LOADERS.destroyLoader(param.placementId)

    override fun queryLoadComplete(param: AdContracts.AdParam): Boolean = LOADERS.isLoadComplete(param.placementId)

    override fun loadAd(param: AdContracts.AdParam, forceLoad: Boolean, adCtx: String?) =
        LOADERS.load(param.placementId, forceLoad, loadListener.toLoadListener(adCtx))

    companion object {
        /** The app-open loaders, one per placement. */
        val LOADERS = LoaderManager(StrategyLoaders.of(SplashCacheManager.getInstance(), ::AppOpenCache))
    }
}
