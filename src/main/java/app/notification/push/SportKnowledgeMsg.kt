/*
 * Defines a daily sport-knowledge push shown through Style1Notification with a paired title and
 * text, a random image and a button label. shouldSend copies cyclePushDay into alarmCount, and
 * isEnabled then reads it. The push is disabled on odd counts and capped at 2 below Android 13 or
 * 4 from Android 13 on.
 */
package app.notification.push

import android.os.Build
import app.core.PushContent
import app.notification.style.Style1Notification
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.pigeon.PigeonMain
import analysis.hourMillis
import kotlin.random.Random

class SportKnowledgeMsg : PushMessage(
    Priority.IMPOTENT, PigeonMain.PageType.HOME, PigeonMain.PushType.SPORT_KNOWLEDGE1
) {
    /**
     * Set by shouldSend from cyclePushDay and read by isEnabled, so it starts at 0 (enabled)
     * until the first check.
     */
    private var alarmCount: Long = 0

    override suspend fun getFrequency(): Int = 1

    /**
     * Only even counts enable the push: 2 is enabled, 3 is not.
     */
    override fun isEnabled(): Boolean {
        return alarmCount % 2 == 0L
    }

    override fun buildNotification(msgData: MsgData): Style1Notification {
        return Style1Notification(this, msgData)
    }

    /**
     * The same index pairs the title with its text. The bundle also carries copies of both under
     * key_push_title and key_push_content.
     */
    override suspend fun createMsgData(data: Any?): MsgData {
        val iType = PushContent.doYouKnowCard
        val index = Random.nextInt(PushContent.fitKnowledgeTitles.size)
        val title = resolveTextAt(PushContent.fitKnowledgeTitles, index)
        val content = resolveTextAt(PushContent.fitKnowledgeTexts, index)
        val url = fetchRandomImagePath()
        return MsgData(this, title, content, 0, url, bundle = newBundle().apply {
            putString("KEY_BTN", getText(iType.total))
            putString("key_push_title", title)
            putString("key_push_content", content)
        })
    }

    override suspend fun shouldSend(
        lastSendTime: Long,
        timeScheduling: Long,
        lastDisplayTime: Long,
        alert: Boolean,
        exemption: Boolean
    ): Boolean {
        // Without exemption the method returns before alarmCount is updated, so isEnabled keeps
        // the previous value.
        if(!exemption){
            return false
        }
        alarmCount = cyclePushDay
        // As a worked case, cyclePushDay 3 fails the cap of 2 below Android 13. From Android 13 it
        // passes the cap of 4, yet isEnabled then reports false because 3 is odd.
        val alarmCout =  if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ) 2 else 4
        // A 0 to 24 window covers the whole day, so only the gap check and the cap matter here.
        val isTimeExceeded = isWithinHourWindow(timeScheduling, 0, 24)
        val kind = daysSince(lastSendTime) >= 1 * hourMillis
        return isTimeExceeded && kind && alarmCount < alarmCout
    }
}
