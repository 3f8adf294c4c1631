/*
 * Applies the same pattern to rewarded interstitials: one OptRewardInterstitial per placement id
 * in adCache, reached by every method through getOrCreateAd. Load and show listeners are converted
 * from the contract listeners. Showing depends on AdapterBase supplying a current activity, while
 * loading, readiness and lifecycle calls go straight to the cached instance.
 */
package ads.jalvator.adapter

import ad.bridge.toAdInfo
import ad.bridge.toLoadListener
import ad.bridge.toShowListener
import ixranix.ObjectCache
import com.jalvator.ads.optAdApi.ad.OptRewardInterstitial
import contract.AdContracts

class RewardInterstitialAdapter(
    private val showListener: AdContracts.ShowListener,
    private val loadListener: AdContracts.LoadListener
) : AdapterBase(), AdContracts.RewardInterstitialContract {

    private val adCache = ObjectCache<OptRewardInterstitial>()

    override fun isReady(param: AdContracts.AdParam, positionId: String?): AdContracts.AdReadyInfo? =
        (if (positionId.isNullOrBlank()) getOrCreateAd(param).isReady() else getOrCreateAd(param).isReady(positionId))?.toAdInfo()

    /**
     * No object id is created, no ViewRegistry entry is made and nothing is returned, so callers
     * get no handle to the shown view. Without an activity the request is dropped with no
     * callback.
     */
    override fun showAd(param: AdContracts.AdParam, positionId: String) {
        currentActivity()?.let { activity ->
            getOrCreateAd(param).show(activity, positionId, showListener.toShowListener())
        }
    }

    override fun stopAutoLoad(param: AdContracts.AdParam) {
        getOrCreateAd(param).stopAutoLoad()
    }

    override fun shouldShow(param: AdContracts.AdParam, positionId: String) {
        getOrCreateAd(param).shouldShow(positionId)
    }

    override fun destroy(param: AdContracts.AdParam) {
        getOrCreateAd(param).destroy()
    }

    override fun queryLoadComplete(param: AdContracts.AdParam): Boolean = isLoadComplete(param)
    override fun loadAd(param: AdContracts.AdParam, forceLoad: Boolean, adCtx: String?) =
        loadAdInternal(param, forceLoad, adCtx)

    fun getOrCreateAd(param: AdContracts.AdParam): OptRewardInterstitial =
        adCache.getOrCreate(param.placementId) { OptRewardInterstitial(param.placementId) }

    fun isLoadComplete(param: AdContracts.AdParam): Boolean =
        getOrCreateAd(param).isLoadComplete()

    /**
     * forceLoad goes to the ad's loadAd, while adCtx is used only to build the converted load
     * listener and is not passed to the ad itself.
     */
    fun loadAdInternal(param: AdContracts.AdParam, forceLoad: Boolean, adCtx: String?) =
        getOrCreateAd(param).loadAd(forceLoad, loadListener.toLoadListener(adCtx))
}
