/*
 * Creates a BannerPlatformView for each Flutter request of the banner view type, passing the
 * shared messenger along. The creation arguments must decode to a map, or the cast fails.
 */
package ixranix

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import java.util.HashMap

class BannerViewFactory(private val messenger: BinaryMessenger) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        return BannerPlatformView(context, messenger, viewId, args as HashMap<*, *>)
    }
}
