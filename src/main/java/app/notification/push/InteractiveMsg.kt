/*
 * Schedules the interactive question push and fills it with a question fetched from Flutter.
 * shouldSend allows sending between hours 8 and 23 once the gap reaches twice hourMillis and the
 * cycle count stays under its cap; it also stores cyclePushDay in pushCount for isEnabled.
 * createMsgData pairs the fetched question title with localized texts chosen by
 * PushContent.trueOrFalseCard and records the question id in the bundle.
 */
package app.notification.push

import android.os.Build
import analysis.FitAnalysisUtil
import analysis.hourMillis
import app.bridge.wrapSuspend
import app.core.PushContent
import app.notification.style.Style5Notification
import com.evrorex.diet.MainEngineManager
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.pigeon.PigeonMain
import kotlin.coroutines.resume
import kotlin.reflect.typeOf

class InteractiveMsg : PushMessage(Priority.IMPOTENT, PigeonMain.PageType.HOME, PigeonMain.PushType.INTERACTIVE) {
    override fun isEnabled(): Boolean {
        return pushCount % 2 == 0L
    }

    override suspend fun getFrequency(): Int {
        return 9
    }

    override fun buildNotification(data: MsgData): Style5Notification {
        return Style5Notification(this, data)
    }

    override suspend fun shouldSend(lastPushTime: Long, currentTime: Long, todayStartTime: Long, isTodayResponseToPush: Boolean, isToday: Boolean): Boolean {
        // Today allows 4 on Android 13 (TIRAMISU) and later, 2 below it; other days always allow
        // 2.
        val maxCount = if (isToday) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) 4 else 2
        } else {
            2
        }
        pushCount = cyclePushDay
        return isWithinHourWindow(currentTime, 8, 23) &&
                daysSince(lastPushTime) >= hourMillis * 2 &&
                pushCount < maxCount
    }

    override fun isExempt(isStickyEnabled: Boolean, isPermissionGranted: Boolean): Boolean {
        return !isPermissionGranted
    }

    override suspend fun createMsgData(index: Any?): MsgData {
        val mode = PushContent.trueOrFalseCard
        val main = MainEngineManager.getFlutterMain()
        val defaultData = qaData
        val result: PigeonMain.QaData = if (main == null) {
            defaultData
        } else {
            // Only a null reply takes the fallback, since the typeOf test is false for this
            // non-nullable type; the result then becomes qaData.
            wrapSuspend { cancellableContinuation ->
                main.getQa { reply ->
                    // No reply from Flutter: report it and fall back to the default value
                    if (reply == null && !typeOf<PigeonMain.QaData>().isMarkedNullable) {
                        FitAnalysisUtil.logEvent("fit_Android_getfail_fromflutter")
                        cancellableContinuation.resume(defaultData)
                    } else {
                        cancellableContinuation.resume(reply)
                    }
                }
            }
        }
        // getText resolves mode.pageSize for the body and mode.total for the KEY_BTN extra, both
        // from the same card mode.
        val text = getText(mode.pageSize)
        val title = result.title
        val bundle = newBundle().apply {
            putString("KEY_BTN", getText(mode.total))
            putString("key_qa_id", result.id)
        }
        return MsgData(this, text, title, 0, imgPath = "", bundle = bundle)
    }

    /**
     * Built once per instance on first use, with an empty title and id "0", and used whenever
     * Flutter is absent or replies null.
     */
    val qaData: PigeonMain.QaData by lazy {
        PigeonMain.QaData.Builder().setTitle("").setId("0").build()
    }

    var pushCount = 0L
}
