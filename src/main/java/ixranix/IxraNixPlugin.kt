/*
 * Connects the ad SDK to a Flutter engine. On engine attach it registers the banner, native and
 * mixed-banner platform view factories under their view type names. If an Application can be found
 * behind the plugin context, it also registers one channel handler per ad feature, each backed by
 * an adapter. Listener objects built over the same messenger are shared between adapters, so the
 * open, interstitial and reward formats report load and show callbacks through single instances.
 * Activity lifecycle callbacks keep the current activity in OptAdSdk and AdapterBase in step with
 * the host.
 */
package ixranix

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import com.jalvator.ads.optAdApi.OptAdSdk
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import ads.jalvator.adapter.AdapterBase
import ads.jalvator.adapter.AppInfoAdapter
import ads.jalvator.adapter.BannerAdapter
import ads.jalvator.adapter.ConfigAdapter
import ads.jalvator.adapter.DeviceHashAdapter
import ads.jalvator.adapter.InterstitialAdapter
import ads.jalvator.adapter.MixBannerNativeAdapter
import ads.jalvator.adapter.NativeAdapter
import ads.jalvator.adapter.OpenAdAdapter
import ads.jalvator.adapter.RewardAdapter
import ads.jalvator.adapter.RewardInterstitialAdapter
import ads.jalvator.adapter.SdkInitAdapter
import contract.AdContracts
import channels.AppInfoRegistrar
import channels.BannerNativeRegistrar
import channels.BannerRegistrar
import channels.ConfigRegistrar
import channels.DeviceHashRegistrar
import channels.InterstitialRegistrar
import channels.MixBannerNativeRegistrar
import channels.NativeRegistrar
import channels.OpenAdRegistrar
import channels.RewardInterstitialRegistrar
import channels.RewardRegistrar
import channels.SdkInitRegistrar

class IxraNixPlugin : FlutterPlugin, ActivityAware {
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = flutterPluginBinding.binaryMessenger
        val registry = flutterPluginBinding.platformViewRegistry
        registry.registerViewFactory("ad_flutter/banner", BannerViewFactory(messenger))
        registry.registerViewFactory("ad_flutter/native", NativeViewFactory(messenger))
        registry.registerViewFactory("ad_flutter/mix_banner", MixBannerViewFactory(messenger))
        // When no Application is reachable, the view factories stay registered but no ad channels
        // are set up.
        val application = findApplication(flutterPluginBinding.applicationContext)
        if (application != null) {
            registerAds(application, messenger)
        }
    }

    fun registerAds(application: Application, messenger: BinaryMessenger) {
        // These five listeners are created once per engine and passed to several adapters;
        // loadListener alone serves seven of them.
        val showListener = AdContracts.ShowListener(messenger)
        val loadListener = AdContracts.LoadListener(messenger)
        val bannerListener = AdContracts.BannerListener(messenger)
        val bannerContract = AdContracts.BannerContract(messenger)
        val endListener = AdContracts.EndListener(messenger)
        BannerRegistrar.register(messenger, BannerAdapter(application, bannerListener, bannerContract))
        SdkInitRegistrar.register(messenger, SdkInitAdapter())
        AppInfoRegistrar.register(messenger, AppInfoAdapter())
        // BannerNativeRegistrar and MixBannerNativeRegistrar each get their own
        // MixBannerNativeAdapter, and both share loadListener.
        BannerNativeRegistrar.register(messenger, MixBannerNativeAdapter(loadListener))
        NativeRegistrar.register(messenger, NativeAdapter(loadListener))
        MixBannerNativeRegistrar.register(messenger, MixBannerNativeAdapter(loadListener))
        ConfigRegistrar.register(messenger, ConfigAdapter())
        OpenAdRegistrar.register(messenger, OpenAdAdapter(showListener, loadListener))
        InterstitialRegistrar.register(messenger, InterstitialAdapter(showListener, loadListener))
        RewardRegistrar.register(messenger, RewardAdapter(showListener, loadListener))
        RewardInterstitialRegistrar.register(messenger, RewardInterstitialAdapter(showListener, loadListener))
        DeviceHashRegistrar.register(messenger, DeviceHashAdapter(endListener))
    }

    /**
     * Unwraps ContextWrapper layers through baseContext until an Application appears. For example,
     * a wrapper whose base is the Application returns after one recursion, while a context that is
     * neither an Application nor a wrapper yields null.
     */
    fun findApplication(context: Context): Application? {
        if (context is Application) return context
        if (context is ContextWrapper) return findApplication(context.baseContext)
        return null
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        val activity = binding.activity
        // Both the SDK and the adapters receive the activity on attach; it is cleared on any
        // detach.
        OptAdSdk.setBaseActivity(activity)
        AdapterBase.setActivity(activity)
    }

    /**
     * Config-change detach clears the activity and reattach sets the recreated one.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    /**
     * Goes through the normal attach path, so the recreated activity is set in both the SDK and
     * AdapterBase exactly as on first attach.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        OptAdSdk.setBaseActivity(null)
        AdapterBase.clearActivity()
    }
}
