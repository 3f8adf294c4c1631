/*
 * Checks when each push type says it is due. The helper due turns an hour of the day into
 * milliseconds and passes it to shouldSend with one now shared by the whole test, so last-push
 * times set relative to now give exact intervals. Per-type last-push times and daily counts live
 * in PushContent, and forgetResidentCache after each test drops them so tests share no state. The
 * last test sets the SDK level to 22 by reflection and restores it in finally.
 */
package app.notification

import analysis.FitCommonUtils
import android.app.PendingIntent
import android.os.Build
import app.core.PushContent
import app.notification.push.*
import com.evrorex.diet.pigeon.PigeonMain.PushType
import kotlinx.coroutines.runBlocking
import com.evrorex.diet.notification.forgetResidentCache
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import java.util.Locale

/** The rules NotificationHelper picks a push by: hour windows, intervals, daily counts, gates. */
@RunWith(RobolectricTestRunner::class)
class PushRulesTest {
    /**
     * One hour in milliseconds.
     */
    private val h = 3_600_000L

    @After
    fun reset() = forgetResidentCache()
    private val now = System.currentTimeMillis()

    /**
     * For example, due(7.99) passes 7.99 × 3,600,000 = 28,764,000 ms, just before 8:00;
     * runBlocking runs the check to completion on the test thread.
     */
    private fun PushMessage.due(at: Double, foreground: Boolean = false, engaged: Boolean = false) =
        runBlocking { shouldSend(now, (at * h).toLong(), 0L, foreground, engaged) }

    @Test
    fun hourWindowsAndIntervals() {
        val interactive = InteractiveMsg()
        assertFalse(interactive.due(7.99))
        assertTrue(interactive.due(8.0))
        assertFalse(interactive.due(23.0))
        // 110 minutes ago is under the two hours this type waits; the 121 minutes set next is
        // over.
        PushContent.setLastPushTime(now - 110 * 60_000L, PushType.INTERACTIVE)
        assertFalse(interactive.due(12.0)) // under two hours since its last push
        PushContent.setLastPushTime(now - 121 * 60_000L, PushType.INTERACTIVE)
        assertTrue(interactive.due(12.0))
        // Insight media: 17-18, 19-20 and 21-23, not the gaps between.
        val media = InsightMediaMsg()
        // 23.0 is refused while 22.9 passes, so the last window ends before 23:00.
        assertEquals(listOf(true, false, true, false, true, false),
            listOf(17.5, 18.5, 19.5, 20.5, 22.9, 23.0).map { media.due(it) })
        assertFalse(WaterMediaMsg().due(10.5))
        assertTrue(WaterMediaMsg().due(11.5))
    }

    @Test
    fun dailyCountsAndTheEvenCountRule() {
        val water = WaterTipMsg()
        assertTrue(water.due(10.5, foreground = true))
        PushContent.incrementPushCount(PushType.WATER_TIP)
        // In the app only the first water tip of the day; in the background up to four.
        assertFalse(water.due(10.5, foreground = true))
        assertTrue(water.due(10.5))
        // After one increment the count is 1, which is odd.
        assertFalse(water.isEnabled()) // an odd count pauses it
        // Four water tips in all, so the background limit is reached.
        repeat(3) { PushContent.incrementPushCount(PushType.WATER_TIP) }
        assertFalse(water.due(10.5))
        assertFalse(WaterTipMsg().due(22.0))
    }

    @Test
    fun gates() {
        // Engagement with a workout today gates the knowledge pushes.
        assertFalse(DietTipsMsg().due(12.0))
        assertTrue(DietTipsMsg().due(12.0, engaged = true))
        assertFalse(WaterKnowledgeMsg().due(12.0))
        assertTrue(SportKnowledgeMsg().due(12.0, engaged = true))
        // Organic installs in the listed languages get no insight.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("es"))
        assertFalse(InsightMsg().due(12.0))
        Locale.setDefault(locale)
        assertTrue(InsightMsg().due(12.0))
        // The disabled types and the exempt ones.
        assertEquals(listOf(false, false, false, false), listOf(DietGenerateMsg(), SportTipMsg(), StepMsg(), QuizMediaMsg()).map { it.isEnabled() })
        assertTrue(WaterTipMsg().isExempt(true, true))
        // isExempt(true, x) is the negation of x here: true gives false and false gives true.
        assertEquals(listOf(false, true), listOf(true, false).map { InsightMsg().isExempt(true, it) })
    }

    @Test
    fun mediaSportTitlesAndPendingIntentFlagsBeforeM() {
        val data = runBlocking { MediaSportMsg().createMsgData(null) }
        assertTrue(PushContent.allTitles.map { RuntimeEnvironment.getApplication().getString(it) }.contains(data.title))
        val sdk = Build.VERSION.SDK_INT
        // 22 is below Build.VERSION_CODES.M (23), and at that level the flags come back unchanged.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 22)
        try {
            assertEquals(PendingIntent.FLAG_UPDATE_CURRENT,
                FitCommonUtils.applyTranslucentStatusFlag(PendingIntent.FLAG_UPDATE_CURRENT))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
