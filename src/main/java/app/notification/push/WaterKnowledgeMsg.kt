/*
 * Builds a water-knowledge push and decides when it may go out. createMsgData draws one random
 * index for matching title and text entries and packs the button label, title and body into the
 * bundle. Each shouldSend call that gets past the important-notification check copies cyclePushDay
 * into waterCount, which isEnabled reads. Before any such call waterCount is 0, so isEnabled
 * returns true.
 */
package app.notification.push

import android.os.Build
import analysis.hourMillis
import app.core.PushContent
import app.notification.style.Style1Notification
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.pigeon.PigeonMain
import kotlin.random.Random

class WaterKnowledgeMsg : PushMessage(Priority.IMPOTENT, PigeonMain.PageType.HOME, PigeonMain.PushType.WATER_KNOWLEDGE) {

    var waterCount: Long = 0

    override suspend fun createMsgData(params: Any?): MsgData {
        val content = PushContent
        val res = content.waterKnowledgeCard

        // The same index serves both lists, so waterKnowledgeTexts needs at least as many entries
        // as the titles. An empty titles list makes nextInt throw.
        val index = Random.nextInt(content.waterKnowledgeTitles.size)
        val title = resolveTextAt(content.waterKnowledgeTitles, index)
        val body = resolveTextAt(content.waterKnowledgeTexts, index)
        val pic = fetchRandomImagePath()
        val data = newBundle().apply {
            putString("KEY_BTN", getText(res.total))
            putString("key_push_title", title)
            putString("key_push_content", body)
        }

        return MsgData(this, title, body, 0, imgPath = pic, bundle = data)
    }

    override suspend fun shouldSend(
        lastClickTime: Long,
        lastPushTime: Long,
        clickCount: Long,
        isAppForeground: Boolean,
        isImportantNotification: Boolean
    ): Boolean {
        if (!isImportantNotification) {
            return false
        }
        // Refreshed on every check, so `enabled` follows the latest cyclePushDay.
        waterCount = cyclePushDay
        // Below Android 13 the cap is 2, otherwise 8: on API 30 a cyclePushDay of 2 fails 2 < 2
        // and blocks the send.
        val limit = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) 2 else 8
        return isWithinHourWindow(lastPushTime, 10, 22) && daysSince(
            lastClickTime
        ) >= hourMillis && waterCount < limit
    }

    override fun buildNotification(data: MsgData): Style1Notification {
        return Style1Notification(this, data)
    }

    override suspend fun getFrequency(): Int {
        return 6
    }

    /**
     * Even counts enable the message: a cyclePushDay of 4 gives true, 3 gives false.
     */
    override fun isEnabled(): Boolean =
        waterCount % 2 == 0L
}
