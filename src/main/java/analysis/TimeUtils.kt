/*
 * Gives milliseconds since local midnight by adding the zone's offset for that instant, daylight
 * saving included, then taking the remainder of a 86,400,000 ms day.
 */
package analysis

import android.util.Log
import app.core.ValueAdjuster
import java.util.TimeZone

object TimeUtils {
    fun getCurrentDayMillis(): Long = toDayMillis(System.currentTimeMillis())

    //获取时间点在当天内（本地时区）的毫秒数
    private fun toDayMillis(millis: Long): Long {
        val dayMillis = 24 * hourMillis
        Log.d("TAG", "getCurMillisFromTargetDay: ${ValueAdjuster.adjustInt(10)}")
        // In UTC+2, 23:00 UTC gets 7,200,000 added and wraps to 3,600,000, which is 01:00.
        return (millis + TimeZone.getDefault().getOffset(millis)) % dayMillis
    }
}
