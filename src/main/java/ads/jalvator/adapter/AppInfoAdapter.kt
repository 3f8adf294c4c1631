package ads.jalvator.adapter

import com.jalvator.ads.optAdApi.OptAdSdk
import contract.AdContracts

/**
 * Hands the SDK the user's id and where the user came from.
 */
class AppInfoAdapter : AdContracts.AppInfoContract {
    override fun setUserId(userId: String) = OptAdSdk.setUserId(userId)

    override fun setChannel(channel: String) = OptAdSdk.setChannel(channel)

    override fun setSubChannel(subChannel: String) = OptAdSdk.setSubChannel(subChannel)

    override fun setCampaign(campaign: String) = OptAdSdk.setCampaign(campaign)

    override fun setMediaSource(mediaSource: String) = OptAdSdk.setMediaSource(mediaSource)
}
