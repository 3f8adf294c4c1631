/*
 * Passes mixed banner/native ad calls from the contract layer to one OptMixBannerNative per
 * placement id, held in adCache and fetched through getOrCreateAd. It has no AdapterBase parent
 * and no show path, so no activity is involved. Callers load, check readiness or load completion,
 * and stop, flag or destroy the cached instance. The load listener is converted on every load call
 * together with that call's adCtx.
 */
package ads.jalvator.adapter

import ad.bridge.toAdInfo
import ad.bridge.toLoadListener
import ixranix.ObjectCache
import com.jalvator.ads.optAdApi.ad.OptMixBannerNative
import contract.AdContracts

class MixBannerNativeAdapter(
    private val loadListener: AdContracts.LoadListener
) : AdContracts.MixBannerNativeContract {

    private val adCache = ObjectCache<OptMixBannerNative>()

    /**
     * A null or blank positionId takes the placement-wide check. A null readiness result is
     * returned as null and never reaches toAdInfo.
     */
    override fun isReady(
        param: AdContracts.AdParam,
        positionId: String?
    ): AdContracts.AdReadyInfo? =
        (if (positionId.isNullOrBlank()) getOrCreateAd(param).isReady() else getOrCreateAd(param).isReady(positionId))?.toAdInfo()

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

    fun getOrCreateAd(param: AdContracts.AdParam): OptMixBannerNative =
        adCache.getOrCreate(param.placementId) { OptMixBannerNative(param.placementId) }

    fun isLoadComplete(param: AdContracts.AdParam): Boolean =
        getOrCreateAd(param).isLoadComplete()

    fun loadAdInternal(param: AdContracts.AdParam, forceLoad: Boolean, adCtx: String?) =
        getOrCreateAd(param).loadAd(forceLoad, loadListener.toLoadListener(adCtx))
}
