/*
 * Builds a water-guide reminder from one random index into waterGuideCard's content ids and the
 * matching waterGuideTitles entry. Only the background branch of shouldSend copies cyclePushDay
 * into waterCount. So isEnabled, which is true for even counts, keeps the last background value
 * while the app is in the foreground. isExempt returns true for every pair of flags.
 */
package app.notification.push

import analysis.hourMillis
import app.core.PushContent
import app.notification.style.WaterReminderNotification
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.pigeon.PigeonMain
import kotlin.random.Random

class WaterTipMsg : PushMessage(Priority.IMPOTENT, PigeonMain.PageType.HOME, PigeonMain.PushType.WATER_TIP) {

    var waterCount: Long = 0

    override suspend fun createMsgData(params: Any?): MsgData {
        val content = PushContent
        val res = content.waterGuideCard

        // The index comes from contentIds and is reused for the titles, so waterGuideTitles needs
        // at least that many entries. Empty contentIds makes nextInt throw.
        val index = Random.nextInt(res.contentIds.size)
        val title = resolveTextAt(content.waterGuideTitles, index)
        val body = getText(res.contentIds[index])
        val data = newBundle().apply {
            putString("KEY_BTN", getText(res.total))
            putString("key_push_title", title)
            putString("key_push_content", body)
        }
        return MsgData(this, title, body, 0, imgPath = "", bundle = data)
    }

    override suspend fun shouldSend(
        lastClickTime: Long,
        lastPushTime: Long,
        clickCount: Long,
        isAppForeground: Boolean,
        isImportantNotification: Boolean
    ): Boolean {
        // In the background the cap is 4 and the last click must be at least twice hourMillis
        // back; in the foreground it sends only while cyclePushDay is below 1.
        if (!isAppForeground) {
            waterCount = cyclePushDay

            return isWithinHourWindow(lastPushTime, 10, 22) && daysSince(lastClickTime) >= hourMillis *2 && waterCount < 4
        } else
            return isWithinHourWindow(lastPushTime, 10, 22) && cyclePushDay < 1

    }

    override fun isExempt(isAppForeground: Boolean, isImportantNotification: Boolean): Boolean {
        return true
    }

    override fun buildNotification(data: MsgData): WaterReminderNotification {
        return WaterReminderNotification(this, data)
    }

    override suspend fun getFrequency(): Int {
        return 3
    }

    /**
     * A waterCount of 2 gives true and 3 gives false. Before any background check it is 0, so the
     * result is true.
     */
    override fun isEnabled(): Boolean =
        waterCount % 2 == 0L
}
