package app.notification.push

import com.blankj.utilcode.util.Utils

/**
 * Resolves a string resource id to text through the application instance.
 */
interface StringSource {
    fun getText(i: Int): String {
        return Utils.getApp().getString(i)
    }
}
