package ads.jalvator.adapter

import ad.bridge.toSdkConfig
import com.blankj.utilcode.util.Utils
import com.jalvator.ads.optAdApi.OptAdSdk
import contract.AdContracts

/**
 * Starts the ad SDK with the Dart side's configuration; its id and assist callbacks go back to
 * the Dart side.
 */
class SdkInitAdapter : AdContracts.SdkInitContract {
    override fun init(
        config: AdContracts.SdkConfig,
        sdkCallback: AdContracts.SdkCallback,
        infoFetcher: AdContracts.InfoFetcher
    ) {
        OptAdSdk.init(Utils.getApp(), config.toSdkConfig(sdkCallback, infoFetcher))
    }
}
