/*
 * Defines a push that opens the all-plan page with a randomly picked sport title and text and a
 * single start button. It is only offered in the 18 to 19 hour window of the scheduled time, and
 * only once daysSince for the last send reaches one hourMillis.
 */
package app.notification.push

import analysis.hourMillis
import app.core.PushContent
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.pigeon.PigeonMain
import com.evrorex.diet.R
import kotlin.random.Random

// 点击进入 all_plan
class MediaSportMsg : IntentMsg(
    PigeonMain.PageType.ALL_PLAN, PigeonMain.PushType.MEDIA_SPORT
) {
    override fun getIconRes(): Int =
        R.drawable.push_1_1_sport

    override suspend fun createMsgData(data: Any?): MsgData {
        // One random index is used for both lists so the title and body stay paired. allTexts
        // needs an entry at every index of allTitles, and an empty allTitles makes Random.nextInt
        // throw.
        val index = Random.nextInt(PushContent.allTitles.size)
        val title = resolveTextAt(PushContent.allTitles, index)
        val content = resolveTextAt(PushContent.allTexts, index)
        return MsgData(
            this, title, content, 0, "", bundle = newBundle()
        )
    }

    override suspend fun shouldSend(
        lastSendTime: Long,
        timeScheduling: Long,
        lastDisplayTime: Long,
        alert: Boolean,
        exemption: Boolean
    ): Boolean {
        val isPluginPigeonTime = isWithinHourWindow(timeScheduling, 18, 19)
        // Both this gap check and the hour window above must pass for shouldSend to return true.
        val isPopedTimeExceeded = daysSince(lastSendTime) >= 1 * hourMillis
        return isPluginPigeonTime && isPopedTimeExceeded
    }

    override fun buildActions(
        message: PushMessage, msgData: MsgData, index: Int
    ): List<ActionButton> = listOf(
        // start键
        ActionButton(
            R.drawable.push_start,
            pendingIntent = createPendingIntent(message, msgData, index)
        )
    )

    override suspend fun getFrequency(): Int = 4
}
