/*
 * Base for media-style pushes that show a Style1Notification with action buttons; by default such
 * messages report disabled and non-blocking. Subclasses supply the icon and may replace the action
 * list, while createPendingIntent builds the tap target through NotificationHelper.
 */
package app.notification.push

import android.app.PendingIntent
import app.notification.style.Style1Notification
import com.blankj.utilcode.util.Utils
import com.evrorex.diet.notification.NotificationHelper
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.pigeon.PigeonMain
import com.evrorex.diet.R
import host.PushHostType

abstract class IntentMsg(
    pageType: PigeonMain.PageType,
    pushType: PigeonMain.PushType
) : PushMessage(Priority.IMPOTENT, pageType, pushType) {
    override fun isEnabled(): Boolean {
        return false
    }

    override fun isBlocking(): Boolean {
        return false
    }

    override fun buildNotification(data: MsgData): Style1Notification {
        return Style1Notification(this, data)
    }

    abstract fun getIconRes(): Int

    class ActionButton(
        val drawableId: Int,
        val pendingIntent: PendingIntent
    )

    /**
     * The default list holds a single details button whose intent comes from createPendingIntent
     * with the same message, data and progress.
     */
    open fun buildActions(
        message: PushMessage,
        msgData: MsgData,
        progress: Int
    ): List<ActionButton> {
        return listOf(
            ActionButton(
                R.drawable.push_details,
                createPendingIntent(message, msgData, progress)
            )
        )
    }

    fun createPendingIntent(
        message: PushMessage,
        msgData: MsgData,
        progress: Int
    ): PendingIntent {
        val appContext = Utils.getApp()
        val intent = NotificationHelper.createIntent(appContext, message, msgData, progress)
        // The MEDIA host-type extra is added before wrapping, since a PendingIntent carries the
        // intent as it was when created.
        intent.putExtra("push_host_type", PushHostType.MEDIA)
        return NotificationHelper.createPendingIntent(appContext, message, msgData, intent, progress)
    }
}
