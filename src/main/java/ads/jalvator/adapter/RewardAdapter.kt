/*
 * Drives rewarded ads for the contract layer, keeping one OptReward per placement id in adCache.
 * It reaches that instance through getOrCreateAd for loading, readiness checks, stopAutoLoad,
 * shouldShow and destroy. Showing needs a current activity from AdapterBase, while the other calls
 * work without one.
 */
package ads.jalvator.adapter

import ad.bridge.toAdInfo
import ad.bridge.toLoadListener
import ad.bridge.toShowListener
import ixranix.ObjectCache
import com.jalvator.ads.optAdApi.ad.OptReward
import contract.AdContracts

class RewardAdapter(
    private val showListener: AdContracts.ShowListener,
    private val loadListener: AdContracts.LoadListener
) : AdapterBase(), AdContracts.RewardContract {

    private val adCache = ObjectCache<OptReward>()

    /**
     * A null or blank positionId selects the placement-wide check, and a null readiness result is
     * returned as null.
     */
    override fun isReady(param: AdContracts.AdParam, positionId: String?): AdContracts.AdReadyInfo? =
        (if (positionId.isNullOrBlank()) getOrCreateAd(param).isReady() else getOrCreateAd(param).isReady(positionId))?.toAdInfo()

    /**
     * Unlike InterstitialAdapter, this converts the show listener without an object id, registers
     * no view and returns nothing. With no current activity the call does nothing.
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

    fun getOrCreateAd(param: AdContracts.AdParam): OptReward =
        adCache.getOrCreate(param.placementId) { OptReward(param.placementId) }

    fun isLoadComplete(param: AdContracts.AdParam): Boolean =
        getOrCreateAd(param).isLoadComplete()

    fun loadAdInternal(param: AdContracts.AdParam, forceLoad: Boolean, adCtx: String?) =
        getOrCreateAd(param).loadAd(forceLoad, loadListener.toLoadListener(adCtx))
}
