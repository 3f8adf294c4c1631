/*
 * Defines a quiz push that opens the home page, shows a question and adds true and false answer
 * buttons. createMsgData asks the Flutter side for a question and falls back to a default when
 * none is available. The question id goes into the message bundle. buildActions copies that bundle
 * into two intents that differ only in the chosen answer. Sending is limited to five one-hour
 * windows during the day, plus the same last-send gap check as the other pushes.
 */
package app.notification.push

import analysis.FitAnalysisUtil
import analysis.hourMillis
import android.os.Bundle
import app.bridge.wrapSuspend
import com.blankj.utilcode.util.Utils
import com.evrorex.diet.MainEngineManager
import com.evrorex.diet.notification.NotificationHelper
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.pigeon.PigeonMain
import com.evrorex.diet.R
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

// 点击进入home页面，通知上带 true/false 两个答案按钮
class QuizMediaMsg : IntentMsg(
    PigeonMain.PageType.HOME, PigeonMain.PushType.MEDIA_QUIZ
) {
    override fun getIconRes(): Int =
        R.drawable.push_1_1_quiz

    /**
     * The fallback question with id "0" is built once per instance, on first use.
     */
    private val qaLazy = lazy {
        PigeonMain.QaData.Builder()
            .setTitle("")
            .setId("0")
            .build()
    }

    private val qaData: PigeonMain.QaData
        get() = qaLazy.value

    override fun buildActions(
        message: PushMessage,
        msgData: MsgData,
        index: Int
    ): List<ActionButton> {
        // Each button gets its own clone of the message bundle with key_qa_sel_answer set, so the
        // two answers never write into the shared msgData bundle. If msgData.bundle is null, the
        // extra is null too.
        val trueIntent = NotificationHelper.createIntent(Utils.getApp(), message, msgData, index).apply {
            putExtra("push_other_params", (msgData.bundle?.clone() as Bundle?)?.apply {
                putString("key_qa_sel_answer", "true")
            })
        }
        val falseIntent = NotificationHelper.createIntent(Utils.getApp(), message, msgData, index).apply {
            putExtra("push_other_params", (msgData.bundle?.clone() as Bundle?)?.apply {
                putString("key_qa_sel_answer", "false")
            })
        }

        // Android matches PendingIntents by request code as well as by intent. Distinct codes
        // (index + 1 and index + 2) keep the true and false buttons from being merged into one.
        val trueRequest = index + 1
        val falseRequest = index + 2
        return listOf(
            ActionButton(
                R.drawable.push_true,
                NotificationHelper.createPendingIntent(
                    Utils.getApp(),
                    message,
                    msgData,
                    trueIntent,
                    trueRequest
                )
            ),
            ActionButton(
                R.drawable.push_false,
                NotificationHelper.createPendingIntent(
                    Utils.getApp(),
                    message,
                    msgData,
                    falseIntent,
                    falseRequest
                )
            )
        )
    }

    override suspend fun createMsgData(data: Any?): MsgData {
        // With no Flutter main available, the default question is used without waiting.
        val flutterMain = MainEngineManager.getFlutterMain()
        val defaultQa = qaData
        // flutter 不可用时直接使用默认题目
        val qa: PigeonMain.QaData = if (flutterMain == null) {
            defaultQa
        } else {
            // The coroutine suspends until Flutter replies. A null reply logs
            // fit_Android_getfail_fromflutter and resumes with the default question, so the
            // message is still built.
            wrapSuspend { cont: CancellableContinuation<PigeonMain.QaData> ->
                flutterMain.getQa(object : PigeonMain.FlutterMain.Reply<PigeonMain.QaData> {
                    override fun reply(p0: PigeonMain.QaData?) {
                        if (p0 != null) {
                            cont.resume(p0)
                        } else {
                            FitAnalysisUtil.logEvent("fit_Android_getfail_fromflutter")
                            cont.resume(defaultQa)
                        }
                    }
                })
            }
        }

        return MsgData(
            this,
            qa.title,
            getText(R.string.fit_media_txt_funtest),
            0,
            "",
            bundle = newBundle().apply {
                // The question id travels with the notification so the click can be tied to the
                // question shown.
                putString("key_qa_id", qa.id)
            }
        )
    }

    override suspend fun shouldSend(
        lastSendTime: Long,
        timeScheduling: Long,
        lastDisplayTime: Long,
        alert: Boolean,
        exemption: Boolean
    ): Boolean {
        // These are windows starting at 8, 10, 12, 14 and 16. For example, a schedule inside 10 to
        // 11 passes, while one between 9 and 10 matches none of them, as isWithinHourWindow reads
        // them.
        val isPluginPigeonTime = isWithinHourWindow(timeScheduling, 8, 9)
                || isWithinHourWindow(timeScheduling, 10, 11)
                || isWithinHourWindow(timeScheduling, 12, 13)
                || isWithinHourWindow(timeScheduling, 14, 15)
                || isWithinHourWindow(timeScheduling, 16, 17)

        val isPopedTimeExceeded = daysSince(lastSendTime) >= 1 * hourMillis
        return isPluginPigeonTime && isPopedTimeExceeded
    }

    override suspend fun getFrequency(): Int = 1
}
