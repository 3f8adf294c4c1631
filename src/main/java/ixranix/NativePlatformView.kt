/*
 * Each platform view inflates a container layout, reads placement, position, layout id and tag
 * from its creation arguments, and shows an OptNative ad into that container. The object returned
 * by show stays in ViewRegistry under viewId until dispose removes it. Ad events go back to Dart
 * through a RenderShowListener on the messenger, keyed by the same viewId.
 */
package ixranix

import ad.bridge.toRenderShowListener
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.opt.admediation.R
import com.jalvator.ads.optAdApi.ad.OptNative
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import java.util.HashMap
import contract.AdContracts

/**
 * Shows the SDK's OptNative ad for a placement in a Flutter platform view, with the native layout
 * the Dart side names.
 */
class NativePlatformView internal constructor(
    context: Context,
    messenger: BinaryMessenger,
    id: Int,
    args: HashMap<*, *>
) : PlatformView {
    /**
     * Keys both the registry entry and the listener's events, e.g. id 3 gives "OptNative_3".
     */
    private val viewId: String = "OptNative_" + id
    private val mWindowView: View = LayoutInflater.from(context).inflate(R.layout.contain_layout, null, true)

    override fun getView(): View = mWindowView

    override fun dispose() {
        ViewRegistry.remove(viewId)
    }

    init {
        val container = mWindowView.findViewById<LinearLayout>(R.id.container)
        // Missing positionId or placementId becomes an empty string.
        val positionId = (args.get("positionId") ?: "").toString()
        val placementId = (args.get("placementId") ?: "").toString()
        // Missing layoutId becomes 0; a value that is not an Int throws ClassCastException.
        val layoutId = (args.get("layoutId") ?: 0) as Int
        val tag = args.get("tag") as String?
        val listener = AdContracts.RenderShowListener(messenger).toRenderShowListener(viewId, tag)
        ViewRegistry.put(viewId, OptNative(placementId).show(container, positionId, layoutId, listener))
    }
}
