/*
 * Creates a NativePlatformView for each platform view Dart requests, with creation arguments
 * decoded by the standard codec and the plugin's messenger passed along.
 */
package ixranix

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import java.util.HashMap

class NativeViewFactory(private val messenger: BinaryMessenger) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // A null or non-map args value throws at this cast.
        return NativePlatformView(context, messenger, viewId, args as HashMap<*, *>)
    }
}
