/*
 * Builds a recipe reminder push whose title and body come from the same random index into two
 * parallel resource lists, with an image path fetched from the Flutter side and a button label in
 * the extras. Sending needs predNow inside the 6-to-10 hour window and no push of this type
 * already recorded today. isEnabled returns false and isExempt returns true, whatever their
 * inputs.
 */
package app.notification.push

import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.pigeon.PigeonMain
import app.core.PushContent
import app.notification.style.Style1Notification
import kotlin.random.Random

class DietGenerateMsg : PushMessage(Priority.IMPOTENT, PigeonMain.PageType.DIET, PigeonMain.PushType.DIET_GENERATE) {
    override suspend fun createMsgData(body: Any?): MsgData {
        val count = PushContent.recipeCard
        // One index serves both lists so the title and body stay a matching pair; if the text list
        // is shorter, resolveTextAt yields an empty body.
        val randomIndex = Random.nextInt(PushContent.recipeReminderTitles.size)
        val text = resolveTextAt(PushContent.recipeReminderTitles, randomIndex)
        val recipeText = resolveTextAt(PushContent.recipeReminderTexts, randomIndex)
        val imageUrl = fetchRandomImagePath()
        val extras = newBundle().apply { putString("KEY_BTN", getText(count.total)) }
        return MsgData(this, text, recipeText, 0, imageUrl, extras)
    }

    override suspend fun shouldSend(
        now: Long,
        predNow: Long,
        lastTime: Long,
        isActive: Boolean,
        hasEngagedWithWorkout: Boolean,
    ): Boolean {
        return isWithinHourWindow(predNow, 6, 10) && isPushAvailable()
    }

    override fun isExempt(isActive: Boolean, hasFreeTrialExpired: Boolean): Boolean {
        return true
    }

    override fun buildNotification(data: MsgData): Style1Notification {
        return Style1Notification(this, data)
    }

    override suspend fun getFrequency(): Int {
        return 2
    }

    override fun isEnabled(): Boolean {
        return false
    }
}
