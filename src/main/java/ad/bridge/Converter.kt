/*
 * Converts between the app-side AdContracts types and the ad SDK's types. Config, banner size,
 * error and ad info are rebuilt through builders, and contract listeners are wrapped as anonymous
 * SDK listener objects. Each wrapper callback with a body converts its arguments and passes the
 * contract call to runInMain, so contract listeners run on the main dispatcher rather than on the
 * SDK's calling thread. The trailing lambdas passed to the contract methods are empty, except the
 * one for onClose in toShowListener, which removes the view from ViewRegistry.
 */
package ad.bridge

import ixranix.ViewRegistry
import com.jalvator.ads.optAdApi.bean.OptAdError
import com.jalvator.ads.optAdApi.bean.OptAdInfo
import com.jalvator.ads.optAdApi.bean.OptBannerType
import com.jalvator.ads.optAdApi.bean.OptStatus
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig
import com.jalvator.ads.optAdApi.helper.OnIdGotCallback
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener
import com.jalvator.ads.optAdApi.listener.OptAdShowListener
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import contract.AdContracts
import utils.DeviceHashUtils

/**
 * Because this when is an expression, it must cover every BannerSize value, so a new size will not
 * compile until it is mapped here.
 */
internal fun AdContracts.BannerSize.toBannerType(): OptBannerType = when (this) {
    AdContracts.BannerSize.TYPE_320_50 -> OptBannerType.TYPE_BANNER_320_50
    AdContracts.BannerSize.TYPE_300_250 -> OptBannerType.TYPE_BANNER_300_250
}

internal fun AdContracts.SdkConfig.toSdkConfig(
    sdkCallback: AdContracts.SdkCallback,
    infoFetcher: AdContracts.InfoFetcher
): OptAdSdkConfig {
    // Each null field falls back to a fixed default: an empty string for text, -1 for the icon id,
    // false for debug and logging, and true for mute and disableAutoLoadInBackground. adUrl and
    // adEventUrl are passed through unchanged, even when null. When the SDK asks for an id, the
    // fetcher's result is returned to the SDK's OnIdGotCallback on the main dispatcher.
    return OptAdSdkConfig.Builder()
        .setAppId(appId ?: "")
        .setAppKey(appKey ?: "")
        .setAppName(appName ?: "")
        .setAppIconId(appIconId?.toInt() ?: -1)
        .setDebug(debug ?: false)
        .setChannel(channel ?: "")
        .setMute(mute ?: true)
        .setEnableLog(enableLog ?: false)
        .setLanguage(language ?: "")
        .setLocalConfig(localConfig ?: "")
        .setUseIp(useIp ?: "")
        .setDisableAutoLoadInBackground(disableAutoLoadInBackground ?: true)
        .setMediaSource(mediaSource ?: "")
        .setCampaign(campaign ?: "")
        .setFilterForegroundActivity(filterForegroundActivity ?: emptyList())
        .setAssistCallback { runInMain { sdkCallback.assist { } } }
        .setIdCallback { callback: OnIdGotCallback ->
            infoFetcher.fetchIdInfo { idInfo: AdContracts.IdInfo -> runInMain { callback.onIdGot(idInfo.id, idInfo.type) } }
        }
        .setAdUrl(adUrl)
        .setAdEventUrl(adEventUrl)
        .build()
}

/**
 * The SDK's integer error codes are widened to Long, which cannot lose a value.
 */
internal fun OptAdError.toErrorInfo(): AdContracts.ErrorInfo {
    return AdContracts.ErrorInfo.Builder()
        .code(errorCode.toLong())
        .message(errorMsg)
        .thirdCode(thirdErrorCode.toLong())
        .build()
}

/**
 * The integer fields are widened to Long, while string and ecpm values are copied as they are.
 */
internal fun OptAdInfo.toAdInfo(): AdContracts.AdReadyInfo {
    return AdContracts.AdReadyInfo.Builder()
        .placementId(placementId)
        .instanceId(instanceId)
        .adId(adId)
        .platformId(platformId.toLong())
        .adType(adType.toLong())
        .ecpm(ecpm)
        .precision(precision.toLong())
        .currency(currency)
        .positionId(positionId)
        .isAdmob(isAdmob)
        .build()
}

/**
 * The captured placementId is forwarded only with onLoadEnd. The status is sent as its enum name,
 * or as null when the SDK gives no status.
 */
internal fun AdContracts.LoadListener.toLoadListener(placementId: String?): OptAdLoadListener {
    return object : OptAdLoadListener {
        /**
         * When the SDK refuses a concurrent load for a placement that is already loading, the
         * listener sees it as onCancel.
         */
        override fun cannotConcurrencyLoadByPlacementIsLoading() {
            runInMain { onCancel { } }
        }

        override fun onAdLoadEnd(status: OptStatus?, info: OptAdInfo?, error: OptAdError?) {
            runInMain { onLoadEnd(status?.name, info?.toAdInfo(), error?.toErrorInfo(), placementId) { } }
        }

        override fun onAdLoadFirst(info: OptAdInfo?) {
            runInMain { onLoadFirst(info?.toAdInfo()) { } }
        }
    }
}

internal fun AdContracts.RenderShowListener.toRenderShowListener(iRenderViewId: String, placementId: String?): OptAdRenderShowListener {
    return object : OptAdRenderShowListener {
        override fun onAdClicked(info: OptAdInfo?) {
            runInMain { onClick(info?.toAdInfo()) { } }
        }

        /**
         * Close events are not forwarded to the contract listener by this wrapper.
         */
        override fun onAdClose(info: OptAdInfo?) {
        }

        override fun onAdDelayReady() {
            runInMain { onDelayReady(placementId) { } }
        }

        override fun onAdRefresh(info: OptAdInfo?) {
            runInMain { onRefresh(info?.toAdInfo(), placementId) { } }
        }

        override fun onAdReward(info: OptAdInfo?, status: Int) {
            runInMain { onReward(info?.toAdInfo(), status.toLong()) { } }
        }

        override fun onAdShowFailed(info: OptAdInfo?, error: OptAdError?) {
            runInMain { onShowFailed(info?.toAdInfo(), error?.toErrorInfo()) { } }
        }

        override fun onAdShowSuccess(info: OptAdInfo?) {
            runInMain { onShowSuccess(info?.toAdInfo(), placementId) { } }
        }

        override fun onAdmobPingBack(info: OptAdInfo?) {
            runInMain { onPingback(info?.toAdInfo()) { } }
        }
    }
}

internal fun AdContracts.ShowListener.toShowListener(viewId: String? = null): OptAdShowListener {
    return object : OptAdShowListener {
        override fun onAdClicked(info: OptAdInfo?) {
            runInMain { onClick(info?.toAdInfo()) { } }
        }

        override fun onAdClose(info: OptAdInfo?) {
            // With the default viewId of null, ViewRegistry.remove receives null.
            runInMain { onClose(info?.toAdInfo()) { ViewRegistry.remove(viewId) } }
        }

        override fun onAdReward(info: OptAdInfo?, status: Int) {
            runInMain { onReward(info?.toAdInfo(), status.toLong()) { } }
        }

        override fun onAdShowFailed(info: OptAdInfo?, error: OptAdError?) {
            runInMain { onShowFailed(info?.toAdInfo(), error?.toErrorInfo()) { } }
        }

        override fun onAdShowSuccess(info: OptAdInfo?) {
            runInMain { onShowSuccess(info?.toAdInfo()) { } }
        }

        override fun onAdmobPingBack(info: OptAdInfo?) {
            runInMain { onPingback(info?.toAdInfo()) { } }
        }
    }
}

/**
 * The SDK's first and second close stages map in order to closeFirst and closeSecond.
 */
internal fun AdContracts.EndListener.toCloseListener(): DeviceHashUtils.CloseCallback {
    return object : DeviceHashUtils.CloseCallback {
        override fun onFirst() {
            runInMain { closeFirst { } }
        }

        override fun onSecond() {
            runInMain { closeSecond { } }
        }
    }
}

/**
 * Each call creates a new MainScope and drops it after launch. Because MainScope uses the main
 * dispatcher rather than an immediate one, the block is posted and runs later, even when the
 * caller is already on the main thread.
 */
private fun runInMain(block: () -> Unit) {
    MainScope().launch {
        block()
    }
}
