package ads.jalvator.adapter

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Base of the channel adapters that show ads: the plug-in hands them the Flutter activity while
 * one is attached.
 */
open class AdapterBase {

    fun currentActivity(): Activity? = activity?.get()

    companion object {
        private var activity: WeakReference<Activity>? = null

        fun setActivity(activity: Activity) {
            this.activity = WeakReference(activity)
        }

        fun clearActivity() {
            activity = null
        }
    }
}
