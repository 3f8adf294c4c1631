/*
 * Builds a recipe knowledge push with a random title and content pair, copying both into the
 * extras next to the button label. shouldSend refreshes the cached cycleDay from the stored push
 * count, and isEnabled then reads that cached value, so the enabled state follows the most recent
 * shouldSend call.
 */
package app.notification.push

import com.evrorex.diet.notification.msg.MsgData
import android.os.Build
import analysis.hourMillis
import com.evrorex.diet.pigeon.PigeonMain
import app.core.PushContent
import app.notification.style.Style1Notification
import kotlin.random.Random

class DietTipsMsg : PushMessage(Priority.IMPOTENT, PigeonMain.PageType.DIET, PigeonMain.PushType.DIET_TIPS) {
    /**
     * Holds 0 until shouldSend first runs, so isEnabled reports true before any check.
     */
    private var cycleDay = 0L

    override suspend fun createMsgData(body: Any?): MsgData {
        val count = PushContent.recipeKnowledgeCard
        val randomIndex = Random.nextInt(PushContent.recipeKnowledgeTitles.size)
        val text = resolveTextAt(PushContent.recipeKnowledgeTitles, randomIndex)
        val content = resolveTextAt(PushContent.recipeKnowledgeTexts, randomIndex)
        val imageUrl = fetchRandomImagePath()
        val extras = newBundle().apply {
            putString("KEY_BTN", getText(count.total))
            putString("key_push_title", text)
            putString("key_push_content", content)
        }
        return MsgData(this, text, content, 0, imageUrl, extras)
    }

    override suspend fun shouldSend(
        now: Long,
        predNow: Long,
        lastTime: Long,
        isActive: Boolean,
        hasEngagedWithWorkout: Boolean,
    ): Boolean {
        if (!hasEngagedWithWorkout) return false
        // TIRAMISU is Android 13, so older releases stop after 2 counted pushes and newer ones
        // after 5.
        val maxCycles = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) 2 else 5
        cycleDay = cyclePushDay
        // The 0-to-24 window accepts any predNow from 0 up to, but not including, 24 * hourMillis.
        return isWithinHourWindow(predNow, 0, 24)
                && daysSince(now) >= 1 * hourMillis && cycleDay < maxCycles
    }

    override fun buildNotification(data: MsgData): Style1Notification {
        return Style1Notification(this, data)
    }

    override suspend fun getFrequency(): Int {
        return 5
    }

    override fun isEnabled(): Boolean {
        // Only even counts pass, for example 0, 2 or 4; a count of 1 or 3 disables the message.
        return cycleDay % 2 == 0L
    }
}
