/*
 * Each check lowercases Build.MANUFACTURER under Locale.ROOT and compares the whole string;
 * isHuawei also accepts "honor".
 */
package app.permission

import android.os.Build
import java.util.Locale

/** The phone maker's ROM, from Build.MANUFACTURER. */
object RomBrand {

    private fun maker(): String = Build.MANUFACTURER.lowercase(Locale.ROOT)

    fun isMiui(): Boolean = maker() == "xiaomi"

    fun isVivo(): Boolean = maker() == "vivo"

    fun isOppo(): Boolean = maker() == "oppo"

    fun isHuawei(): Boolean = maker() == "huawei" || maker() == "honor"
}
