/*
 * Builds a media-style water reminder whose title shows the current clock time and the next drink
 * number, with one action button that reuses the message's pending intent. The drink count is
 * fetched from the Flutter main engine, and when that cannot happen the title counts from zero
 * drunk. shouldSend passes only if lastPushTime fits one of four one-hour windows between 9 and 16
 * and the click check holds.
 */
package app.notification.push

import analysis.FitAnalysisUtil
import analysis.hourMillis
import app.bridge.NativeMainImpl
import app.bridge.wrapSuspend
import com.blankj.utilcode.util.Utils
import com.evrorex.diet.MainEngineManager
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.pigeon.PigeonMain
import com.evrorex.diet.R
import kotlin.coroutines.resume
import com.blankj.utilcode.util.TimeUtils

class WaterMediaMsg : IntentMsg(PigeonMain.PageType.HOME, PigeonMain.PushType.MEDIA_WATER) {

    override suspend fun createMsgData(params: Any?): MsgData {

        var todayDrink = 0L

        // No count is requested until the main run has completed and an engine exists; otherwise
        // todayDrink stays 0.
        if (NativeMainImpl.isMainRunCompleted) {
            val engine = MainEngineManager.getFlutterMain()
            if (engine != null) {
                // The coroutine waits here until the reply resumes the callback with the count or
                // with 0.
                todayDrink = wrapSuspend { callback ->
                    engine.getCurDrinkCount(object : PigeonMain.FlutterMain.Reply<Long> {
                        override fun reply(reply: Long?) {
                            // Flutter gave no count: report it and fall back to zero
                            if (reply == null) {
                                FitAnalysisUtil.logEvent("fit_Android_getfail_fromflutter")
                                callback.resume(0L)
                            } else {
                                callback.resume(reply)
                            }
                        }
                    })
                }
            }
        }
        // Shown as the next drink: with 3 already logged the title says 4.
        val todayDrinkStr = (todayDrink + 1).toString()
        // The hh pattern is 12-hour, so the AM or PM suffix is appended with no space: 14:05 gives
        // 02:05PM.
        val timeStr =  TimeUtils.millis2String(System.currentTimeMillis(), "hh:mm") + (if (TimeUtils.isAm()) "AM" else "PM")

        val title =

            Utils.getApp().getString(R.string.fit_media_txt_waterreminder_title, timeStr, todayDrinkStr)

        val body = getText(R.string.fit_media_txt_waterreminder)

        return MsgData(this, title, body, 0, imgPath = "", bundle = newBundle())
    }

    override suspend fun shouldSend(
        lastClickTime: Long,
        lastPushTime: Long,
        clickCount: Long,
        isAppForeground: Boolean,
        isImportantNotification: Boolean
    ): Boolean {
        return (isWithinHourWindow(lastPushTime, 9, 10) ||
                isWithinHourWindow(lastPushTime, 11, 12) ||
                isWithinHourWindow(lastPushTime, 13, 14) ||
                isWithinHourWindow(lastPushTime, 15, 16))
                && daysSince(lastClickTime) >= hourMillis
    }

    override suspend fun getFrequency(): Int {
        return 2
    }

    override fun getIconRes(): Int =
        R.drawable.push_1_1_water

    override fun buildActions(
        msg: PushMessage,
        msgData: MsgData,
        messageId: Int
    ): List<ActionButton> {
        return listOf(
            ActionButton(
                R.drawable.push_add,
                createPendingIntent(msg, msgData, messageId)
            )
        )
    }
}
