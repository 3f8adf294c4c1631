/*
 * Builds an insight push from a map that the Flutter engine returns, or from an empty map when no
 * engine exists. Title, id, image and video flag are read by key with fallbacks, and a fixed "tap
 * for details" string becomes the body. Sending is gated by locale eligibility and three evening
 * hour windows.
 */
package app.notification.push

import com.evrorex.diet.notification.msg.MsgData
import analysis.hourMillis
import app.bridge.wrapSuspend
import com.evrorex.diet.MainEngineManager
import com.evrorex.diet.pigeon.PigeonMain
import com.evrorex.diet.R
import kotlinx.coroutines.CancellableContinuation

class InsightMediaMsg : IntentMsg(PigeonMain.PageType.INSIGHT, PigeonMain.PushType.MEDIA_INSIGHT) {
    /**
     * getIconRes draws from these five drawables at random.
     */
    private val icons = listOf(
        R.drawable.push_1_1_information_01,
        R.drawable.push_1_1_information_02,
        R.drawable.push_1_1_information_03,
        R.drawable.push_1_1_information_04,
        R.drawable.push_1_1_information_05
    )

    // A new icon is picked on every read
    override fun getIconRes(): Int =
        icons.random()

    override suspend fun createMsgData(body: Any?): MsgData {
        val flutterMain = MainEngineManager.getFlutterMain()
        val defaultData = emptyMap<String, String>()

        // With no engine, every lookup below falls back, giving an empty title, id and image and
        // "false" for isVideo.
        val data = if (flutterMain == null) {
            defaultData
        } else {
            // Suspends until InsightMediaReply resumes the continuation with either the returned
            // map or defaultData.
            wrapSuspend { continuation: CancellableContinuation<Map<String, String>> ->
                flutterMain.getRandomPushInsight(InsightMediaReply(continuation, defaultData))
            }
        }

        val title = data["title"] ?: ""
        val id = data["id"] ?: ""
        val imageUrl = data["image"] ?: ""
        val isVideo = data["isVideo"] ?: "false"
        val help = getText(R.string.fit_media_txt_tapfordetails)
        val extras = newBundle().apply {
            putString("KEY_IS_VIDEO", isVideo)
            putString("key_insight_id", id)
        }
        return MsgData(this, title, help, 0, imageUrl, extras)
    }

    override suspend fun shouldSend(
        now: Long,
        predNow: Long,
        lastTime: Long,
        isActive: Boolean,
        hasEngagedWithWorkout: Boolean,
    ): Boolean {
        if (!isLocaleEligible()) return false
        // Window ends are exclusive, so hours 17, 19, 21 and 22 qualify; a predNow at 18.5 hours
        // or 20.5 hours lies in a gap and fails.
        return (isWithinHourWindow(predNow, 17, 18) || isWithinHourWindow(
            predNow,
            19,
            20
        ) || isWithinHourWindow(predNow, 21, 23))
                && daysSince(now) >= 1 * hourMillis
    }

    override suspend fun getFrequency(): Int {
        return 3
    }
}
