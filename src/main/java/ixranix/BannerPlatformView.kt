/*
 * Builds a Flutter platform view that inflates a container layout and shows an SDK OptBanner
 * inside it, configured from the creation arguments sent by Dart. The resulting render view is
 * stored in ViewRegistry under a prefixed id. dispose removes that entry, which destroys the SDK
 * view.
 */
package ixranix

import ad.bridge.toRenderShowListener
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.opt.admediation.R
import com.jalvator.ads.optAdApi.ad.OptBanner
import com.jalvator.ads.optAdApi.bean.OptBannerType
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener
import com.jalvator.ads.optAdApi.renderview.IRenderView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import java.util.HashMap
import contract.AdContracts

/**
 * 使用 Flutter PlatformView 将 SDK 的 OptBanner 渲染视图嵌入到 Flutter widget 层级中展示。
 */
class BannerPlatformView internal constructor(
    context: Context,
    messenger: BinaryMessenger,
    id: Int,
    args: HashMap<*, *>
) : PlatformView {
    private val viewId: String
    private var mWindowView: View? = null

    override fun getView(): View? {
        return mWindowView
    }

    override fun dispose() {
        ViewRegistry.remove(viewId)
    }

    init {
        // The prefix keeps banner keys apart from mixed-banner keys in the shared registry: view
        // id 3 becomes OptBanner_3, distinct from OptMixBannerNative_3.
        this.viewId = "OptBanner_" + id
        mWindowView =
            LayoutInflater.from(context).inflate(R.layout.contain_layout, null, true)
        val container = if (mWindowView != null) mWindowView!!.findViewById<LinearLayout>(R.id.container) else null
        val positionId = (args.get("positionId") ?: "").toString()
        val placementId = (args.get("placementId") ?: "").toString()
        // A missing bannerType defaults to 0, which selects the 320x50 banner; any other value,
        // such as 1, selects 300x250.
        val bannerType = args.get("bannerType") ?: 0
        val color = args.get("color") as Int?
        val tag = args.get("tag") as String?
        val type: OptBannerType =
            if (bannerType == 0) OptBannerType.TYPE_BANNER_320_50 else OptBannerType.TYPE_BANNER_300_250

        val listener: OptAdRenderShowListener? = AdContracts.RenderShowListener(messenger)
            .toRenderShowListener(viewId, tag)
        // The overload taking a color is used only when the arguments carry one; otherwise the
        // overload without a color is called.
        val bannerView: IRenderView?
        if (color != null) {
            bannerView = OptBanner(placementId, type).show(container, color, positionId, listener)
        } else {
            bannerView = OptBanner(placementId, type).show(container, positionId, listener)
        }
        // A null render view is not stored, so dispose then finds nothing to destroy.
        ViewRegistry.put(viewId, bannerView)
    }
}
