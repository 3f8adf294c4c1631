/*
 * Robolectric tests of FitNotificationService's resident notification (id 12001) and water bar (id
 * 14001). They also cover its periodic tick, which logs two analytics events. dartAnswers plays
 * the Dart side, and the service's work runs on background threads that post back. For that
 * reason, await polls a condition for up to 5 s while draining the main looper. After each test,
 * reset removes the Dart handlers, clears the service's static cache and zeroes the workout
 * red-dot click time. The next test then starts as a new process would.
 */
package com.evrorex.diet.notification

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.bridge.NativeMainImpl
import app.core.PushContent
import com.evrorex.diet.FitMainActivity
import com.evrorex.diet.FitNotificationService
import com.evrorex.diet.MainEngineManager
import com.evrorex.diet.R
import com.evrorex.diet.pigeon.PigeonMain
import com.evrorex.diet.pigeon.PigeonMain.PageType
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** The resident notification and the water bar of FitNotificationService. */
@RunWith(RobolectricTestRunner::class)
class FitNotificationServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow manager lets tests read posted notifications by id.
     */
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    @After
    fun reset() {
        // The engine is shared across tests, so a handler left from one test would answer the
        // next.
        MainEngineManager.engine!!.dartExecutor.clearDartHandlers()
        forgetResidentCache()
        // Zeroed so the red dot's state does not carry into the next test.
        PushContent.setLastWorkoutRedDotClickTime(0L)
    }

    /** Waits for the service's background work, letting the main looper run meanwhile. */
    private fun await(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!what() && System.currentTimeMillis() < deadline) {
            // Draining the main looper lets results that background work posted to the main thread
            // land.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The condition is checked once more, so a timeout fails the test. A condition with side
        // effects, such as the one at 357, runs one extra time.
        assertTrue(what())
    }

    /**
     * Inflates the RemoteViews into a throwaway parent. Each call builds fresh views from the
     * latest posted notification.
     */
    private fun Notification.view() = contentView.apply(app, FrameLayout(app))

    @Test
    fun residentNotificationAndWaterBarShowTheDartData() {
        NativeMainImpl().mainRunComplete()
        // Traced by the checks below: workout 12.9 shows as "12 " (truncated, not rounded), 1530
        // steps as "1.53…", and 3 cups as "3 …".
        dartAnswers("queryResidentData", PigeonMain.FitResidentData.Builder()
            .setWorkout(12.9).setWorkoutDot(false).setSteps(1530).setCups(3).build())
        dartAnswers("getCurDrinkCount", 5L)
        FitNotificationService.refreshWaterNotification()
        // Forced again until the post with the data lands after the app start's empty one.
        await {
            // Re-posted on every poll, so the notification eventually carries the answered data.
            FitNotificationService.showResidentNotification(true)
            notifications.getNotification(12001)?.view()?.findViewById<TextView>(R.id.tv_cups)?.text?.startsWith("3 ") == true
        }
        val resident = notifications.getNotification(12001).view()
        assertTrue(resident.findViewById<TextView>(R.id.tv_workout)!!.text.startsWith("12 "))
        assertTrue(resident.findViewById<TextView>(R.id.tv_step)!!.text.startsWith("1.53"))
        // The three click areas open the plan, the steps and the water page.
        val opened = listOf(R.id.ll_workout, R.id.ll_step, R.id.ll_cups).map {
            // A click fires that area's tap intent. nextStartedActivity removes each start as it
            // reads it, so the results follow the id order.
            resident.findViewById<View>(it)!!.performClick()
            shadowOf(app).nextStartedActivity
        }
        assertEquals(listOf(PageType.ALL_PLAN, PageType.STEP, PageType.WATER), opened.map { it.getSerializableExtra("push_nav_to") })
        // The workout area's red dot shows until the launcher opened by its tap records the click.
        fun dot() = notifications.getNotification(12001).view().findViewById<View>(R.id.iv_workout_dot)!!.visibility
        assertEquals(View.VISIBLE, dot())
        // Opening the launcher with the workout area's own tap intent records the click. After
        // that, the repost hides the dot.
        Robolectric.buildActivity(FitMainActivity::class.java, opened[0]).setup()
        await { dot() == View.INVISIBLE }

        await { notifications.getNotification(14001) != null }
        val bar = notifications.getNotification(14001)
        val cups = listOf(R.id.iv_water_5, R.id.iv_water_6).map {
            // createdFromResId gives the drawable resource each cup icon was set from.
            shadowOf(bar.view().findViewById<ImageView>(it)!!.drawable).createdFromResId
        }
        assertEquals(listOf(R.drawable.svg_ic_water_1, R.drawable.svg_ic_water_0), cups)
        assertEquals(5L, shadowOf(bar.contentIntent).savedIntent.getBundleExtra("push_other_params")!!.getLong("key_cur_cup"))
    }

    @Test
    fun aStartedServiceTicksAndLogsTheDailyEventsOncePerDay() {
        // The overlay permission is granted before the service starts.
        ShadowSettings.setCanDrawOverlays(true)
        val events = FirebaseAnalytics.getInstance(app).events
        // Counts of the two daily events, in this order.
        fun count() = listOf("fit_float_on", "fit_notification_on").map { name -> events.count { it.name == name } }
        // Baseline, because the analytics events are read from the same instance across tests.
        val before = count()
        val service = Robolectric.buildService(FitNotificationService::class.java).create().startCommand(0, 1)
        // The first command's tick logs each event exactly once.
        await { count() == before.map { it + 1 } }
        // The tick is scheduled once; later commands find it running.
        assertTrue(service.get().tryStartOther(null, 0, 2))
        service.startCommand(0, 2)
        // The sleep and idle give a duplicate tick the chance to log before the counts are checked
        // to still be one up.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before.map { it + 1 }, count())
        service.destroy()
        assertFalse(service.get().tryStartOther(null, 0, 3))
    }
}
