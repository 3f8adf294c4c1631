/*
 * Defines a push that opens the home page with a random step-card title and a fixed body string.
 * It is allowed only in the 20 to 21 hour window of the scheduled time, once daysSince for the
 * last send reaches one hourMillis.
 */
package app.notification.push

import analysis.hourMillis
import app.core.PushContent
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.pigeon.PigeonMain
import com.evrorex.diet.R

// 点击进入 home
class MediaStepMsg : IntentMsg(PigeonMain.PageType.HOME, PigeonMain.PushType.MEDIA_STEP){
    override fun getIconRes(): Int =
        R.drawable.push_1_1_step

    override suspend fun getFrequency(): Int = 5

    override suspend fun createMsgData(data: Any?): MsgData {
        // The title is a random id from stepCard.contentIds, and random() throws if that list is
        // empty.
        val title = getText(PushContent.stepCard.contentIds.random())
        val text = getText(R.string.fit_media_txt_tapfordetails)
        return MsgData(
            this,
            title,
            text,
            0,
            "",
            bundle = newBundle()
        )
    }

    override suspend fun shouldSend(
        lastSendTime: Long,
        timeScheduling: Long,
        lastDisplayTime: Long,
        alert: Boolean,
        exemption: Boolean
    ): Boolean {
        // The window and the gap check must both hold.
        val isTimeExceeded = isWithinHourWindow(timeScheduling, 20, 21)
        val scalingBoundary = daysSince(lastSendTime) >= 1 * hourMillis
        return isTimeExceeded && scalingBoundary
    }

}
