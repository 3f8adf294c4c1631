/*
 * Connects the contract layer to interstitial ads. It keeps one OptInterstitial per placement id
 * in adCache and reaches it through getOrCreateAd for every operation. Loading, readiness,
 * stopAutoLoad, shouldShow and destroy are passed to that instance, and contract listeners are
 * converted by the bridge helpers. Show calls need a current activity from AdapterBase. Each one
 * tags the showing with a fresh object id, stores the view it gets back in ViewRegistry under that
 * id, and returns the id so later code can look the view up.
 */
package ads.jalvator.adapter

import ad.bridge.toAdInfo
import ad.bridge.toLoadListener
import ad.bridge.toShowListener
import ixranix.ObjectCache
import ixranix.ViewRegistry
import com.jalvator.ads.optAdApi.ad.OptInterstitial
import contract.AdContracts
import java.util.UUID

class InterstitialAdapter(
    private val showListener: AdContracts.ShowListener,
    private val loadListener: AdContracts.LoadListener
) : AdapterBase(), AdContracts.InterstitialContract {

    /**
     * Keyed by AdParam.placementId, so two params with the same placement id share one ad instance
     * along with its load state.
     */
    private val adCache = ObjectCache<OptInterstitial>()

    // A missing or blank position id falls back to the position-independent check.
    override fun isReady(param: AdContracts.AdParam, positionId: String?): AdContracts.AdReadyInfo? =
        (if (positionId.isNullOrBlank()) getOrCreateAd(param).isReady() else getOrCreateAd(param).isReady(positionId))?.toAdInfo()

    /**
     * Returns the new object id. When there is no current activity it returns an empty string, and
     * nothing is shown or registered.
     */
    override fun showAd(param: AdContracts.AdParam, positionId: String): String {
        currentActivity()?.let { activity ->
            val objectId = "OptInterstitialImpl_${UUID.randomUUID()}"
            val ad = getOrCreateAd(param)
            val adView = ad.show(activity, positionId, showListener.toShowListener(objectId))
            ViewRegistry.put(objectId, adView)
            return objectId
        }

        return ""
    }

    /**
     * Same flow as showAd, except that isMuted is passed through to show. The empty-string result
     * also means there was no activity.
     */
    fun showWithMuteOption(
        param: AdContracts.AdParam,
        positionId: String,
        isMuted: Boolean
    ): String {
        currentActivity()?.let { activity ->
            val objectId = "OptInterstitialImpl_${UUID.randomUUID()}"
            val ad = getOrCreateAd(param)
            val adView = ad.show(activity, positionId, isMuted, showListener.toShowListener(objectId))
            ViewRegistry.put(objectId, adView)
            return objectId
        }

        return ""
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

    override fun showWithMute(param: AdContracts.AdParam, positionId: String, showMute: Boolean): String =
        showWithMuteOption(param, positionId, showMute)

    fun getOrCreateAd(param: AdContracts.AdParam): OptInterstitial {
        return adCache.getOrCreate(param.placementId) { OptInterstitial(param.placementId) }
    }

    fun isLoadComplete(param: AdContracts.AdParam): Boolean =
        getOrCreateAd(param).isLoadComplete()

    fun loadAdInternal(param: AdContracts.AdParam, forceLoad: Boolean, adCtx: String?) =
        getOrCreateAd(param).loadAd(forceLoad, loadListener.toLoadListener(adCtx))

    companion object {}
}
