/*
 * Defines an evening sport-tip push that opens the home page and is tagged with a body-area
 * subtype. isEnabled always returns false and isExempt always returns true. createMsgData picks a
 * random paired title and text and classifies the title into a subtype for the bundle. shouldSend
 * allows the 17 to 21 hour window and caps the send count from cyclePushDay. It also skips when
 * the last click on this push type is isClose.
 */
package app.notification.push

import android.os.Build
import analysis.hourMillis
import app.core.PushContent
import app.notification.style.Style1Notification
import util.isClose
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.pigeon.PigeonMain
import kotlin.random.Random

class SportTipMsg : PushMessage(
    Priority.IMPOTENT, PigeonMain.PageType.HOME, PigeonMain.PushType.SPORT_TIP
) {
    override suspend fun getFrequency(): Int = 4

    override fun isEnabled(): Boolean = false

    /**
     * Exemption is granted here regardless of alert or exemption.
     */
    override fun isExempt(alert: Boolean, exemption: Boolean): Boolean {
        return true
    }

    override fun buildNotification(msgData: MsgData): Style1Notification {
        return Style1Notification(this, msgData, true)
    }

    override suspend fun createMsgData(data: Any?): MsgData {
        val iType = PushContent.keepTimeCard
        val index = Random.nextInt(PushContent.allTitles.size)
        val num = PushContent.allTitles[index]
        // The first list holding the picked title id wins, checked in the order butt, abs, lazy,
        // arm, face. A title in none of them gets "".
        val type = when {
            num in PushContent.buttTitles -> "butt"
            num in PushContent.absTitles -> "abs"
            num in PushContent.lazyTitles -> "lazy"
            num in PushContent.armTitles -> "arm"
            num in PushContent.faceTitles -> "face"
            else -> ""
        }

        val title = resolveTextAt(PushContent.allTitles, index)
        val content = resolveTextAt(PushContent.allTexts, index)
        val url = fetchRandomImagePath()
        return MsgData(this, title, content, 0, url, bundle = newBundle().apply {
            putString("KEY_BTN", getText(iType.total))
            putString("key_push_sub", type)
        })
    }

    override suspend fun shouldSend(
        lastSendTime: Long,
        timeScheduling: Long,
        lastDisplayTime: Long,
        alert: Boolean,
        exemption: Boolean
    ): Boolean {
        // The cap is 1 when alert is set or below Android 13, and 3 otherwise. For example, with
        // cyclePushDay 2 the push is only allowed on Android 13 or later without alert.
        val alarmCout = if (alert || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) 1 else 3
        val isTimeExceeded = isWithinHourWindow(timeScheduling, 17, 21)
        val kind = daysSince(lastSendTime) >= 1 * hourMillis
        // A last click on this push type that is isClose blocks the send.
        val clickTime = PushContent.getLastPushClickTime(pushType).isClose
        val alarmCount = cyclePushDay
        return isTimeExceeded && kind && !clickTime && alarmCount < alarmCout
    }

}
