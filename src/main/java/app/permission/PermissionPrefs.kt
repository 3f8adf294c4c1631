/*
 * Stores boolean flags in a private preferences file, and returns null or false instead of
 * throwing when the context is missing or the file cannot be opened.
 */
package app.permission

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

object PermissionPrefs {

    fun prefs(context: Context?): SharedPreferences? = try {
        context?.getSharedPreferences("lib_prems", Context.MODE_PRIVATE)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    fun writeFlag(context: Context?, key: String?, value: Boolean) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        prefs(context)?.edit()?.apply {
            putBoolean(key, value)
            // This is Editor.apply(), not the scope function, and it writes asynchronously.
            apply()
        }
    }

    fun readFlag(
        context: Context?,
        key: String?,
    ): Boolean {
        return prefs(context)?.getBoolean(key, false) ?: false
    }
}
