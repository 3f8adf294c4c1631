/*
 * Robolectric tests of the two windows a posted push can show: FitNotificationShowActivity, a
 * popup activity, and PushFloatDialog. posted builds a MsgData with a fixed title, content and
 * extras bundle, and posts the real notification under the message's push id. The tests can then
 * check that closing or tapping a window cancels that notification. Both windows slide in and out
 * over main-looper time, so the tests advance the looper explicitly. reset runs one more second,
 * then clears the resident-notification cache. Analytics events are counted by name against a
 * baseline, since the event list persists across tests.
 */
package com.evrorex.diet.notification

import android.app.NotificationManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.notification.push.*
import com.evrorex.diet.FitMainActivity
import com.evrorex.diet.R
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.pigeon.PigeonMain.PageType
import com.evrorex.diet.pigeon.PigeonMain.PushType
import com.google.firebase.analytics.FirebaseAnalytics
import host.PushHostType
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The popup activity and the float window of a posted push. */
@RunWith(RobolectricTestRunner::class)
class PushPopupTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)!!
    private val notifications = shadowOf(manager)
    /**
     * The paused main looper only moves when told, so the slide animations and the one-minute
     * timeout run under test control.
     */
    private val looper = shadowOf(Looper.getMainLooper())

    /** Posts a push of the type and returns its data. */
    private fun posted(message: PushMessage): MsgData {
        val bundle = Bundle().apply { putString("KEY_BTN", "Go"); putString("key_qa_id", "3") }
        // Posted under the message's own id, as the checks show: 9000 for InteractiveMsg and 3000
        // for DietTipsMsg.
        return MsgData(message, "Title", "Content", 0, "", bundle).also {
            manager.notify(it.getPushId(), NotificationHelper.build(app, message, it))
        }
    }

    /**
     * Defaults to the question-card push. createIntent carries both the message and its posted
     * data, and setup runs the activity to resumed.
     */
    private fun popup(message: PushMessage = InteractiveMsg()) = Robolectric.buildActivity(
        FitNotificationShowActivity::class.java, FitNotificationShowActivity.createIntent(app, message, posted(message))
    ).setup().get()

    @After
    fun reset() {
        looper.idleFor(Duration.ofSeconds(1)) // the windows' slide-outs end within the test
        forgetResidentCache()
    }

    /**
     * Counts every event of that name logged so far, so callers compare against a count taken
     * first.
     */
    private fun events(name: String) = FirebaseAnalytics.getInstance(app).events.count { it.name == name }

    @Test
    fun aTapOnThePopupOpensThePushPage() {
        val activity = popup()
        looper.idleFor(Duration.ofSeconds(1)) // the slide-in ends and the popup stays shown
        assertTrue(activity.binding.swipeLayout.isShown)
        val title = activity.findViewById<TextView>(R.id.notification_id_title)!!
        assertEquals("Title", title.text)
        // Clicks the card itself, the swipe layout's first child.
        activity.binding.swipeLayout.getChildAt(0).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(FitMainActivity::class.java.name, opened.component!!.className)
        assertEquals(PushHostType.ACTIVITY, opened.getSerializableExtra("push_host_type"))
        assertEquals(PushType.INTERACTIVE, opened.getSerializableExtra("push_nav_from"))
        assertEquals(PageType.HOME, opened.getSerializableExtra("push_nav_to"))
        // The popup forwards the posted push's id and extras to the launcher.
        assertEquals(9000, opened.getIntExtra("push_id", 0))
        assertEquals("3", opened.getBundleExtra("push_other_params")!!.getString("key_qa_id"))
        // Tapping cancels the posted notification.
        assertNull(notifications.getNotification(9000))
        looper.idleFor(Duration.ofSeconds(1))
        // The popup finishes only after its slide-out, hence the extra second.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun thePopupClosesByButtonSwipeOrAfterAMinute() {
        // Baseline for the close event, which each way of closing adds to once.
        val closes = events("kinj_push_activity_close")
        val byButton = popup()
        byButton.findViewById<View>(R.id.notification_id_close)!!.performClick()
        assertNull(notifications.getNotification(9000))
        assertEquals(closes + 1, events("kinj_push_activity_close"))

        val bySwipe = popup()
        val swipe = bySwipe.binding.swipeLayout
        // All four events share one timestamp. The drag goes from y 400 up to 100 at x 50, a 300
        // px upward swipe, and counts as a close.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 100f,
            MotionEvent.ACTION_UP to 100f).forEach { (action, y) ->
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50f, y, 0))
        }
        assertEquals(closes + 2, events("kinj_push_activity_close"))

        val byTimeout = popup()
        looper.idleFor(Duration.ofSeconds(59))
        // Still open at 59 s and finishing by 61 s, so the timeout falls between the two.
        assertFalse(byTimeout.isFinishing)
        looper.idleFor(Duration.ofSeconds(2))
        // The looper time above also ran the slide-outs of the first two popups.
        listOf(byButton, bySwipe, byTimeout).forEach { assertTrue(it.isFinishing) }
    }

    @Test
    fun theFloatWindowShowsEachKindInItsViewAndOpensThePage() {
        // Shows the window, idles so the dialog is created, then takes the newest dialog. Each
        // call with default data posts a fresh notification.
        fun float(message: PushMessage, data: MsgData = posted(message)): PushFloatDialog {
            PushFloatDialog.show(message, data)
            looper.idle()
            return ShadowDialog.getLatestDialog() as PushFloatDialog
        }
        // The water tip's layout is the one that contains a time view.
        assertNotNull(float(WaterTipMsg()).findViewById(R.id.tv_time))
        val step = float(StepMsg())
        assertEquals("Title", step.findViewById<TextView>(R.id.notification_id_title)!!.text)
        looper.idleFor(Duration.ofSeconds(1)) // the slide-in ends and the window stays shown
        assertTrue(step.findViewById<View>(R.id.sw_layout)!!.isShown)
        // The banner's close button cancels the notification.
        float(DietTipsMsg()).findViewById<View>(R.id.notification_id_close)!!.performClick()
        // 3000 is the id DietTipsMsg was posted under by posted.
        assertNull(notifications.getNotification(3000))
        // An answer on the question card opens its page with the answer.
        float(InteractiveMsg()).findViewById<View>(R.id.notification_id_btn_true)!!.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(PushHostType.FLOAT_WINDOW, opened.getSerializableExtra("push_host_type"))
        // The "true" button's answer is sent as text under key_qa_sel_answer, and the notification
        // is cancelled.
        assertEquals("true", opened.getBundleExtra("push_other_params")!!.getString("key_qa_sel_answer"))
        assertNull(notifications.getNotification(9000))
    }
}
