/*
 * Builds a Flutter platform view that shows an SDK OptMixBannerNative render view inside an
 * inflated container, driven by creation arguments from Dart. It follows the same lifecycle as the
 * banner view: the render view goes into ViewRegistry under a prefixed id when created. dispose
 * removes that entry and destroys the view.
 */
package ixranix

import ad.bridge.toRenderShowListener
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.opt.admediation.R
import com.jalvator.ads.optAdApi.ad.OptMixBannerNative
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener
import com.jalvator.ads.optAdApi.renderview.IRenderView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import java.util.HashMap
import contract.AdContracts

/**
 * 渲染 SDK 返回的混合 Banner 信息流视图。
 */
class MixBannerPlatformView internal constructor(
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
        this.viewId = "OptMixBannerNative_" + id

        mWindowView =
            LayoutInflater.from(context).inflate(R.layout.contain_layout, null, true)
        val container = if (mWindowView != null) mWindowView!!.findViewById<LinearLayout>(R.id.container) else null
        val positionId = (args.get("positionId") ?: "").toString()
        val placementId = (args.get("placementId") ?: "").toString()
        // layoutId defaults to 0 when absent. A non-integer value fails the cast and aborts view
        // creation.
        val layoutId = (args.get("layoutId") ?: 0) as Int
        val color = args.get("color") as Int?
        val tag = args.get("tag") as String?

        val listener: OptAdRenderShowListener? = AdContracts.RenderShowListener(messenger)
            .toRenderShowListener(viewId, tag)
        // The color variant passes color before layoutId. Without a color, the other overload is
        // called with the same placement, position, layout and listener.
        val bannerView: IRenderView?
        if (color != null) {
            bannerView = OptMixBannerNative(placementId).show(container, positionId, color, layoutId, listener)
        } else {
            bannerView = OptMixBannerNative(placementId).show(container, positionId, layoutId, listener)
        }
        // The registry skips null render views, so a failed show leaves nothing for dispose to
        // destroy.
        ViewRegistry.put(viewId, bannerView)
    }
}
