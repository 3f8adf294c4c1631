/*
 * Passes native ad calls from the contract layer to one OptNative per placement id, stored in
 * adCache and fetched by getOrCreateAd before every operation. There is no show path and no
 * AdapterBase parent, so no activity is needed. Callers load, poll isReady or queryLoadComplete,
 * and later stop auto-loading or destroy that same instance.
 */
package ads.jalvator.adapter

import ad.bridge.toAdInfo
import ad.bridge.toLoadListener
import ixranix.ObjectCache
import com.jalvator.ads.optAdApi.ad.OptNative
import contract.AdContracts

class NativeAdapter(
    private val loadListener: AdContracts.LoadListener
) : AdContracts.NativeContract {

    private val adCache = ObjectCache<OptNative>()

    override fun isReady(param: AdContracts.AdParam, positionId: String?): AdContracts.AdReadyInfo? =
        (if (positionId.isNullOrBlank()) getOrCreateAd(param).isReady() else getOrCreateAd(param).isReady(positionId))?.toAdInfo()

    override fun stopAutoLoad(param: AdContracts.AdParam) {
        getOrCreateAd(param).stopAutoLoad()
    }

    override fun shouldShow(param: AdContracts.AdParam, positionId: String) {
        getOrCreateAd(param).shouldShow(positionId)
    }

    /**
     * destroy also goes through getOrCreateAd, so it acts on whatever instance the cache returns
     * for that placement id.
     */
    override fun destroy(param: AdContracts.AdParam) {
        getOrCreateAd(param).destroy()
    }

    override fun queryLoadComplete(param: AdContracts.AdParam): Boolean = isLoadComplete(param)
    override fun loadAd(param: AdContracts.AdParam, forceLoad: Boolean, adCtx: String?) =
        loadAdInternal(param, forceLoad, adCtx)

    fun getOrCreateAd(param: AdContracts.AdParam): OptNative =
        adCache.getOrCreate(param.placementId) { OptNative(param.placementId) }

    fun isLoadComplete(param: AdContracts.AdParam): Boolean =
        getOrCreateAd(param).isLoadComplete()

    fun loadAdInternal(param: AdContracts.AdParam, forceLoad: Boolean, adCtx: String?) =
        getOrCreateAd(param).loadAd(forceLoad, loadListener.toLoadListener(adCtx))
}
