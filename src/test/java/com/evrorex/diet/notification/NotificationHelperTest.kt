package com.evrorex.diet.notification

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.view.View
import app.core.PushContent
import com.evrorex.diet.FitNotificationService
import com.evrorex.diet.MainEngineManager
import com.evrorex.diet.R
import com.evrorex.diet.pigeon.PigeonMain
import com.evrorex.diet.pigeon.PigeonMain.PushType
import io.flutter.plugin.common.BasicMessageChannel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.time.Duration
import java.util.SimpleTimeZone
import java.util.TimeZone

/** Sets the local clock to 10:30 today, so the push windows are fixed whatever the real time. */
fun localTimeAt(hours: Double): TimeZone {
    val day = 24 * 3_600_000L
    var offset = ((hours * 3_600_000).toLong() - System.currentTimeMillis() % day + day) % day
    if (offset > day / 2) offset -= day
    return SimpleTimeZone(offset.toInt(), "test")
}

/** Plays the Dart side of one FlutterMain call. */
fun dartAnswers(call: String, answer: Any?) {
    BasicMessageChannel(MainEngineManager.engine!!.dartExecutor.dart(), "dev.flutter.pigeon.FlutterMain.$call",
        PigeonMain.FlutterMain.getCodec()).setMessageHandler { _, reply -> reply.reply(answer) }
}

/**
 * Robolectric keeps static state from test to test: forget the resident notification's cache, as a
 * new process would, so the next test's start posts it again.
 */
fun forgetResidentCache() = listOf("residentData" to null, "lastRefreshTime" to 0L).forEach { (name, value) ->
    FitNotificationService::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
}

/** NotificationHelper, started by the app, posts the push that is due and ranks first. */
@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val zone = TimeZone.getDefault()

    @Before
    fun tenThirty() = TimeZone.setDefault(localTimeAt(10.5))

    @After
    fun reset() {
        TimeZone.setDefault(zone)
        MainEngineManager.engine!!.dartExecutor.clearDartHandlers()
        forgetResidentCache()
    }

    private fun tapIntent(n: Notification) = shadowOf(n.contentIntent).savedIntent

    @Test
    fun everyMinuteTheDuePushWithTheBestRankGoesOut() {
        dartAnswers("getRandomPushInsight", mapOf("title" to "Oats", "id" to "7", "isVideo" to "true"))
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMinutes(1))
        // In the background at 10:30 the water tip (rank 3) is due before the insight (rank 7).
        val water = notifications.getNotification(5000)
        assertEquals(PushType.WATER_TIP, tapIntent(water).getSerializableExtra("push_nav_from"))
        assertEquals(PigeonMain.PageType.HOME, tapIntent(water).getSerializableExtra("push_nav_to"))
        assertEquals(1L, PushContent.getPushCount(PushType.WATER_TIP))
        assertTrue(PushContent.getLastPushTime(PushType.WATER_TIP) > 0)
        // A count of one disables the water tip for now, so the next minute brings the insight.
        looper.idleFor(Duration.ofMinutes(1))
        val insight = notifications.getNotification(12000)
        assertEquals("7", tapIntent(insight).getBundleExtra("push_other_params")!!.getString("key_insight_id"))
        assertNull(notifications.getNotification(9000)) // the interactive card, also due, waits
    }

    @Test
    fun inTheForegroundOnlyExemptPushesShow() {
        PushContent.incrementPushCount(PushType.WATER_TIP)
        dartAnswers("getRandomPushInsight", mapOf("title" to "Oats", "id" to "7", "isVideo" to "true"))
        ShadowSettings.setCanDrawOverlays(true)
        // While notifications are allowed the insight is not exempt, so nothing shows in the app.
        assertNull(runBlocking { NotificationHelper.send(true) })
        notifications.setNotificationsEnabled(false)
        PushFloatDialog.showOnForeground()
        shadowOf(Looper.getMainLooper()).idle()
        // The float window shows the insight in its own style, with the play icon of a video.
        val dialog = ShadowDialog.getLatestDialog() as PushFloatDialog
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.iv_play)!!.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertFalse(dialog.isShowing)
        // Without the overlay permission the popup activity shows the next one.
        ShadowSettings.setCanDrawOverlays(false)
        assertEquals(PushType.INTERACTIVE, runBlocking { NotificationHelper.send(true) }!!.pushType)
        assertEquals(FitNotificationShowActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
