package ads.jalvator.adapter

import com.jalvator.ads.optAdApi.OptAdSdk
import contract.AdContracts

/**
 * The SDK's state and the business values its load rules use.
 */
class ConfigAdapter : AdContracts.ConfigContract {
    override fun isDebug(): Boolean = OptAdSdk.isDebug()

    override fun hasSdkConfig(): Boolean = OptAdSdk.hasSdkConfig()

    override fun setBusinessLevel(level: Long) = OptAdSdk.setBusinessLevel(level.toInt())

    override fun setBusinessConsumeAmount(amount: Double) = OptAdSdk.setBusinessConsumeAmount(amount)
}
