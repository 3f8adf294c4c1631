/*
 * Holds SDK render views by platform view id so they can be destroyed when their Flutter view is
 * disposed. put skips null views, and remove both drops the entry and calls destroy on it.
 */
package ixranix

import com.jalvator.ads.optAdApi.renderview.IRenderView
import java.util.LinkedHashMap

internal object ViewRegistry {
    private val views: MutableMap<String, IRenderView> = LinkedHashMap<String, IRenderView>()

    fun put(id: String, view: IRenderView?) {
        if (view != null) {
            views.put(id, view)
        }
    }

    fun get(id: String): IRenderView? {
        return views.get(id)
    }

    fun remove(id: String?) {
        if (id != null) {
            val view = views.remove(id)
            if (view != null) {
                view.destroy()
            }
        }
    }
}
