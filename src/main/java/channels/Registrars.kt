/*
 * Wires the Dart ad, config and app-info APIs to their native implementations over one
 * BinaryMessenger. Each registrar binds one channel per method through bind, which gives
 * AdContracts.setUp the channel suffix and a handler. The handler casts the positional arguments
 * to the types the method expects and turns a Unit result into a null reply. bindFormat binds the
 * methods shared by the full-screen, native and mixed contracts once, and each registrar adds only
 * its own methods on top.
 */
package channels

import contract.AdContracts
import contract.AdContracts.AdParam
import io.flutter.plugin.common.BinaryMessenger

/*
 * Each registrar binds its API's methods to their channels, "dev.flutter.pigeon.<Api>.<method>",
 * the job a Pigeon setUp does: the arguments arrive as a list, the method's result (null for void)
 * is the reply.
 */

private fun BinaryMessenger.bind(api: String, method: String, call: (ArrayList<Any?>) -> Any?) =
    AdContracts.setUp(this, "$api.$method") { args -> call(args).takeIf { it != Unit } }

/** Numbers arrive as Integer when they fit in 32 bits, else as Long. */
private fun Any?.asLong(): Long = (this as Number).toLong()

/**
 * Binds the six methods every format contract shares. Each index must match the Dart side's
 * argument order, because a wrong type fails the cast inside the handler.
 */
private fun BinaryMessenger.bindFormat(api: String, format: AdContracts.FormatContract) {
    bind(api, "isReady") { format.isReady(it[0] as AdParam, it[1] as String?) }
    // A null second argument fails the non-null Boolean cast, while the third slot may be null.
    bind(api, "loadAd") { format.loadAd(it[0] as AdParam, it[1] as Boolean, it[2] as String?) }
    bind(api, "stopAutoLoad") { format.stopAutoLoad(it[0] as AdParam) }
    // Unlike isReady, shouldShow needs a non-null string in its second slot.
    bind(api, "shouldShow") { format.shouldShow(it[0] as AdParam, it[1] as String) }
    bind(api, "destroy") { format.destroy(it[0] as AdParam) }
    bind(api, "queryLoadComplete") { format.queryLoadComplete(it[0] as AdParam) }
}

object InterstitialRegistrar {
    fun register(messenger: BinaryMessenger, api: AdContracts.InterstitialContract) {
        val name = "InterstitialContract"
        messenger.bindFormat(name, api)
        // Interstitials add two show methods; showWithMute carries the mute flag as its third
        // argument.
        messenger.bind(name, "showAd") { api.showAd(it[0] as AdParam, it[1] as String) }
        messenger.bind(name, "showWithMute") { api.showWithMute(it[0] as AdParam, it[1] as String, it[2] as Boolean) }
    }
}

object RewardRegistrar {
    fun register(messenger: BinaryMessenger, api: AdContracts.RewardContract) {
        messenger.bindFormat("RewardContract", api)
        messenger.bind("RewardContract", "showAd") { api.showAd(it[0] as AdParam, it[1] as String) }
    }
}

object RewardInterstitialRegistrar {
    fun register(messenger: BinaryMessenger, api: AdContracts.RewardInterstitialContract) {
        messenger.bindFormat("RewardInterstitialContract", api)
        messenger.bind("RewardInterstitialContract", "showAd") { api.showAd(it[0] as AdParam, it[1] as String) }
    }
}

object OpenAdRegistrar {
    fun register(messenger: BinaryMessenger, api: AdContracts.OpenAdContract) {
        messenger.bindFormat("OpenAdContract", api)
        messenger.bind("OpenAdContract", "showAd") { api.showAd(it[0] as AdParam, it[1] as String) }
    }
}

object NativeRegistrar {
    /**
     * Native contracts expose only the shared format methods, so nothing is bound beyond
     * bindFormat.
     */
    fun register(messenger: BinaryMessenger, api: AdContracts.NativeContract) =
        messenger.bindFormat("NativeContract", api)
}

object MixBannerNativeRegistrar {
    fun register(messenger: BinaryMessenger, api: AdContracts.MixBannerNativeContract) =
        messenger.bindFormat("MixBannerNativeContract", api)
}

/** The banner-native channel: the mixed banner/native placements under their older name. */
object BannerNativeRegistrar {
    /**
     * Binds the same format methods as MixBannerNativeRegistrar, but under the
     * BannerNativeContract prefix. If both are registered, one implementation answers under either
     * name.
     */
    fun register(messenger: BinaryMessenger, api: AdContracts.MixBannerNativeContract) =
        messenger.bindFormat("BannerNativeContract", api)
}

object BannerRegistrar {
    fun register(messenger: BinaryMessenger, api: AdContracts.BannerApi) =
        messenger.bind("BannerApi", "loadAd") {
            // The size arrives as its ordinal, so 1 selects BannerSize.values()[1], and an index
            // past the enum's end throws ArrayIndexOutOfBoundsException.
            api.loadAd(it[0] as AdParam, AdContracts.BannerSize.values()[it[1] as Int], it[2] as Boolean, it[3] as String?)
        }
}

object DeviceHashRegistrar {
    fun register(messenger: BinaryMessenger, api: AdContracts.DeviceHashContract) {
        messenger.bind("DeviceHashContract", "verifyWithDeviceHash") { api.verifyWithDeviceHash(it[0] as String) }
        messenger.bind("DeviceHashContract", "verify") { api.verify() }
    }
}

/** The Dart-side callbacks the SDK's configuration calls back into are built on the same messenger. */
object SdkInitRegistrar {
    fun register(messenger: BinaryMessenger, api: AdContracts.SdkInitContract) =
        messenger.bind("SdkInitContract", "init") {
            // A fresh SdkCallback and InfoFetcher pair is built on every init call.
            api.init(it[0] as AdContracts.SdkConfig, AdContracts.SdkCallback(messenger), AdContracts.InfoFetcher(messenger))
        }
}

object AppInfoRegistrar {
    fun register(messenger: BinaryMessenger, api: AdContracts.AppInfoContract) {
        val name = "AppInfoContract"
        messenger.bind(name, "setUserId") { api.setUserId(it[0] as String) }
        messenger.bind(name, "setChannel") { api.setChannel(it[0] as String) }
        messenger.bind(name, "setSubChannel") { api.setSubChannel(it[0] as String) }
        messenger.bind(name, "setCampaign") { api.setCampaign(it[0] as String) }
        messenger.bind(name, "setMediaSource") { api.setMediaSource(it[0] as String) }
    }
}

object ConfigRegistrar {
    fun register(messenger: BinaryMessenger, api: AdContracts.ConfigContract) {
        val name = "ConfigContract"
        messenger.bind(name, "isDebug") { api.isDebug() }
        messenger.bind(name, "hasSdkConfig") { api.hasSdkConfig() }
        // A plain Long cast would fail on a small level such as 3, because that value arrives
        // boxed as Integer. asLong accepts either box.
        messenger.bind(name, "setBusinessLevel") { api.setBusinessLevel(it[0].asLong()) }
        // The amount is cast straight to Double, so an amount sent as a whole number such as 5
        // would arrive as Integer and fail the cast.
        messenger.bind(name, "setBusinessConsumeAmount") { api.setBusinessConsumeAmount(it[0] as Double) }
    }
}
