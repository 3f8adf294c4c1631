/*
 * Read-only access to the FlutterSharedPreferences file, where each key is stored with a flutter.
 * prefix, e.g. key_is_organic is read as flutter.key_is_organic.
 */
package analysis

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

internal object FlutterPrefs {

    val TOKEN_KEY = "FirebaseMessagingToken"

    /**
     * 获取当前渠道是否是自然量
     */
    fun isOrganic(): Boolean {
        // With the default of true, a missing entry counts as organic.
        return getBoolean("key_is_organic")
    }

    fun getBoolean(key: String, defValue: Boolean = true): Boolean {
        return prefs.getBoolean(flutterKey(key), defValue)
    }

    fun getToken(): String? {
        return getString(TOKEN_KEY)
    }

    fun getString(key: String, defValue: String? = null): String? {
        return prefs.getString(flutterKey(key), defValue)
    }

    private val prefs: SharedPreferences by lazy {
        Utils.getApp().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    }

    private fun flutterKey(key: String): String {
        return "flutter.$key"
    }
}
