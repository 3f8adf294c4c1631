/*
 * Key-value store that writes to MMKV and falls back to the FitSpUtils SharedPreferences file
 * whenever an MMKV call throws. initPrefs has to run first. Until mmkv is assigned, every accessor
 * throws on the lateinit field and so uses the SharedPreferences file instead.
 */
package analysis

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV

object FitSpUtils {

    private val prefs: SharedPreferences by lazy {
        Utils.getApp().getSharedPreferences("FitSpUtils",
            Context.MODE_PRIVATE
        )
    }

    private lateinit var mmkv: MMKV

    /**
     * Runs action and discards its result; on any throwable it prints the error and runs fallback.
     */
    private fun<T> tryOrLog(action: ()->T, fallback: ()->T){
        try {
            action()
        }catch (th: Throwable){
            th.printStackTrace()
            fallback()
        }
    }

    private fun<T> tryOrElse(action: ()->T, fallback: ()->T): T{
        try {
            return action()
        }catch (th: Throwable){
            th.printStackTrace()
            return fallback()
        }
    }

    fun getString(key: String): String? {
        // A missing key yields an empty string from either store, not null.
        return tryOrElse({mmkv.decodeString(key, "")}){
            prefs.getString(key, "")
        }
    }

    fun putString(key: String, value: String){
        tryOrLog({mmkv.encode(key, value)}){
            prefs.edit().putString(key, value).apply()
        }
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return tryOrElse({mmkv.decodeLong(key, defaultValue)}){
            prefs.getLong(key, defaultValue)
        }
    }

    fun putLong(key: String, value: Long) {
        tryOrLog({mmkv.encode(key, value)}){
            prefs.edit().putLong(key, value).apply()
        }
    }

    fun initPrefs(context: Context, permissionGranted: Boolean) {
        try {
            if(permissionGranted){
                MMKV.initialize(context)
            }
            mmkv = MMKV.mmkvWithID("FitSpUtils")
            // 仅首次把 SharedPreferences 中的旧数据导入 MMKV
            if(!mmkv.decodeBool("KEY_IMPORT_TO_MMKV", false)){
                mmkv.importFromSharedPreferences(prefs)
                mmkv.encode("KEY_IMPORT_TO_MMKV", true)
            }
        }catch (th: Throwable){
            //不存在 libmmkv.so 的奇葩手机
            if(th.hasCauseOfType(UnsatisfiedLinkError::class.java)){
                CrashHandler.reporter.reportNativeLibs(th)
            }else
            throw th
        }
    }
}
