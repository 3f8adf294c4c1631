/*
 * Defines a step push that opens the step page, with a step-card title, a random step text, the
 * card's icon, a random image and a button label. isEnabled always returns false. shouldSend
 * requires exemption, Android 10 or later, the 19 to 24 hour window and isPushAvailable.
 */
package app.notification.push

import android.os.Build
import app.core.PushContent
import app.notification.style.Style1Notification
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.pigeon.PigeonMain

class StepMsg : PushMessage(
    Priority.IMPOTENT, PigeonMain.PageType.STEP, PigeonMain.PushType.STEP
) {
    override suspend fun getFrequency(): Int = 8

    override fun isEnabled(): Boolean {
        return false
    }

    override fun buildNotification(msgData: MsgData): Style1Notification {
        return Style1Notification(this, msgData)
    }

    override suspend fun createMsgData(data: Any?): MsgData {
        val step = PushContent.stepCard
        // The title comes from step.pageSize and the body from a random contentIds entry. Unlike
        // the media pushes, the card's icon resource is passed in place of 0.
        val title = getText(step.pageSize)
        val text = getText(step.contentIds.random())
        val drawable = step.iconRes
        val imgUrl = fetchRandomImagePath()
        return MsgData(this, title, text, drawable, imgUrl, bundle = newBundle().apply {
            putString("KEY_BTN", getText(step.total))
        })
    }

    override suspend fun shouldSend(
        lastSendTime: Long,
        timeScheduling: Long,
        lastDisplayTime: Long,
        alert: Boolean,
        exemption: Boolean
    ): Boolean {
        // Without exemption the push is never sent, whatever the time.
        if (!exemption) {
            return false
        }
        // All three conditions must hold: Android Q (API 29) or later, the evening window, and
        // isPushAvailable.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isWithinHourWindow(timeScheduling, 19, 24) && isPushAvailable()
    }
}
