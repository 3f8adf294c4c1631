/*
 * Decides when to send the insight push and builds its content from a random insight fetched from
 * Flutter. shouldSend copies cyclePushDay into pushCount, which isEnabled later reads, so
 * isEnabled reflects the latest shouldSend call and is true before any call, when pushCount is 0.
 * createMsgData turns the fetched string map into a VideoNotification payload, falling back to
 * empty values when there is no engine or no reply.
 */
package app.notification.push

import android.os.Build
import analysis.FitAnalysisUtil
import analysis.hourMillis
import app.bridge.wrapSuspend
import app.notification.style.VideoNotification
import com.evrorex.diet.MainEngineManager
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.pigeon.PigeonMain
import com.evrorex.diet.R
import kotlin.coroutines.resume
import kotlin.reflect.typeOf

class InsightMsg : PushMessage(Priority.IMPOTENT, PigeonMain.PageType.INSIGHT, PigeonMain.PushType.INSIGHT) {
    override fun isEnabled(): Boolean {
        return pushCount % 2 == 0L
    }

    override suspend fun getFrequency(): Int {
        return 7
    }

    override fun buildNotification(data: MsgData): VideoNotification {
        return VideoNotification(this, data)
    }

    override suspend fun shouldSend(lastPushTime: Long, currentTime: Long, todayStartTime: Long, isTodayResponseToPush: Boolean, isToday: Boolean): Boolean {
        if (!isLocaleEligible()) {
            return false
        }

        // Per-cycle cap: today allows 4 on Android 13 (TIRAMISU) and later but 1 below it; other
        // days allow 2.
        val maxCount = if (isToday) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) 4 else 1
        } else {
            2
        }
        val interval = if (isToday) 1 else 2
        // Saved for isEnabled as well; with a cap of 4, stored counts 0 through 3 still pass the
        // last check.
        pushCount = cyclePushDay
        return isWithinHourWindow(currentTime, 0, 24) &&
                daysSince(lastPushTime) >= interval * hourMillis &&
                pushCount < maxCount
    }

    override fun isExempt(isStickyEnabled: Boolean, isPermissionGranted: Boolean): Boolean {
        return !isPermissionGranted
    }

    override suspend fun createMsgData(index: Any?): MsgData {
        val main = MainEngineManager.getFlutterMain()
        val defaultData = emptyMap<String, String>()
        val data: Map<String, String> = if (main == null) {
            defaultData
        } else {
            // The typeOf test is always false for this non-nullable type, so only a null reply
            // takes the fallback branch.
            wrapSuspend { cancellableContinuation ->
                main.getRandomPushInsight { result ->
                    // No reply from Flutter: report it and fall back to the default value
                    if (result == null && !typeOf<Map<String, String>>().isMarkedNullable) {
                        FitAnalysisUtil.logEvent("fit_Android_getfail_fromflutter")
                        cancellableContinuation.resume(defaultData)
                    } else {
                        cancellableContinuation.resume(result)
                    }
                }
            }
        }
        // Missing keys become empty strings and isVideo defaults to "false", so an empty map still
        // builds a message with the fixed body text.
        val title = data["title"] ?: ""
        val id = data["id"] ?: ""
        val imgPath = data["image"] ?: ""
        val isVideo = data["isVideo"] ?: "false"
        val text = getText(R.string.fit_push_insight_text)
        val bundle = newBundle().apply {
            putString("KEY_IS_VIDEO", isVideo)
            putString("key_insight_id", id)
        }
        return MsgData(this, title, text, 0, imgPath = imgPath, bundle = bundle)
    }

    var pushCount = 0L
}
