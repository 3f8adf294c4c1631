/*
 * Chooses, schedules and shows push messages. init starts an endless loop on the main coroutine
 * scope. Each minute the loop calls send with whether an activity exists and the app is in the
 * foreground. send ranks the fixed list of types by their current frequency and takes the first
 * one that passes its own checks. It then hands scheduleSend a block that counts the push, posts
 * the notification made by build, and shows the float window or the popup. createIntent and
 * createPendingIntent make the tap that FitMainActivity's push handling reads.
 */
package com.evrorex.diet.notification

import analysis.CoroutineScopes
import analysis.FitCommonUtils
import analysis.NotificationUtils
import analysis.TimeUtils
import analysis.minuteMillis
import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.core.PushContent
import app.notification.push.*
import be.PermissionHelper
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.evrorex.diet.FitMainActivity
import com.evrorex.diet.R
import com.evrorex.diet.notification.msg.MsgData
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs the push messages: every minute, and when the app comes to the foreground, the first type
 * (by its frequency rank) that is due by its own rules is posted, shown in the float window or
 * the popup, and counted.
 */
object NotificationHelper {

    /**
     * The list order only breaks ties, since sortedBy keeps items with equal priority in list
     * order.
     */
    private val messages = listOf(
        DietGenerateMsg(), DietTipsMsg(), InsightMsg(), InsightMediaMsg(), InteractiveMsg(), MediaSportMsg(),
        MediaStepMsg(), QuizMediaMsg(), SportKnowledgeMsg(), SportTipMsg(), StepMsg(), WaterKnowledgeMsg(),
        WaterMediaMsg(), WaterTipMsg()
    )

    fun init() {
        CoroutineScopes.mainScope.launch {
            while (true) {
                // The delay comes before the first check, so nothing is sent during the first
                // minute; each init call starts another loop that never ends on its own.
                delay(minuteMillis)
                send(ActivityUtils.getActivityList().isNotEmpty() && AppUtils.isAppForeground())
            }
        }
    }

    /**
     * In the foreground only exempt types go out. Returns the message sent, or null.
     */
    suspend fun send(isActive: Boolean): PushMessage? = runCatching {
        // Everything in this block runs inside runCatching, so any exception is printed and send
        // returns null.
        val context = Utils.getApp()
        val now = System.currentTimeMillis()
        // engaged is true when the resident notification's workout area was tapped today; each
        // type receives it in shouldSend.
        val engaged = com.blankj.utilcode.util.TimeUtils.isToday(PushContent.getLastWorkoutRedDotClickTime())
        val granted = NotificationUtils.isNotificationEnabled(context)
        // Priorities are refreshed from getFrequency before sorting, and the lowest value is tried
        // first. For example, frequencies 3, 1, 2 try the second type first.
        messages.forEach { it.priority = it.getFrequency() }
        // When no type qualifies, send returns null without changing any count or time.
        val message = messages.sortedBy { it.priority }.firstOrNull {
            it.shouldSend(now, TimeUtils.getCurrentDayMillis(), PushContent.getLastPushTime(), isActive, engaged)
                    && it.isEnabled() && (!isActive || it.isExempt(isActive, granted))
        } ?: return@runCatching null
        val msgData = message.createMsgData(null)
        // Counting and showing happen only when scheduleSend runs the block, yet send returns the
        // chosen message either way.
        message.scheduleSend(now) {
            PushContent.incrementPushCount(message.pushType)
            PushContent.setLastPushTime(now)
            // The push id is also the notification id, so a later push with the same id replaces
            // this one, and cancel removes it.
            NotificationManagerCompat.from(context).notify(msgData.getPushId(), build(context, message, msgData))
            // With the overlay permission, the float window shows as well. Without it, the popup
            // activity opens only in the foreground, so a background push is just the
            // notification.
            if (PermissionHelper.isGranted(context, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                PushFloatDialog.show(message, msgData)
            } else if (isActive) {
                context.startActivity(FitNotificationShowActivity.createIntent(context, message, msgData))
            }
        }
        message
    }.onFailure { it.printStackTrace() }.getOrNull()

    /** The push as a notification: its style's views, its tap intent, and a media push's actions. */
    fun build(context: Context, message: PushMessage, msgData: MsgData): Notification {
        // The style's Android 12 layouts are used when the createLayout12 methods return one;
        // otherwise the older views are used.
        val styled = message.buildNotification(msgData)
        val id = msgData.getPushId()
        val builder = NotificationCompat.Builder(context, "foreground_message")
            .setColor(ContextCompat.getColor(context, R.color.c5))
            .setSmallIcon(R.drawable.ic_notice)
            .setCustomContentView(styled.createLayout12NormalViews() ?: styled.notificationViews)
            .setCustomBigContentView(styled.createLayout12ExpandedViews() ?: styled.createExpandedViews())
            .setAutoCancel(true)
        // An IntentMsg builds its own tap intent, large icon and action buttons, all keyed by the
        // push id. Other types get the plain intent to FitMainActivity.
        if (message is IntentMsg) {
            builder.setContentIntent(message.createPendingIntent(message, msgData, id))
                .setLargeIcon(FitCommonUtils.decodeResourceBitmap(context, message.getIconRes()))
            message.buildActions(message, msgData, id).forEach { builder.addAction(it.drawableId, null, it.pendingIntent) }
        } else {
            builder.setContentIntent(createPendingIntent(context, message, msgData, createIntent(context, message, msgData), id))
        }
        return builder.build()
    }

    /**
     * The intent that opens the app at the push's page. index tells a push's buttons apart; the
     * request code of createPendingIntent keeps their PendingIntents apart.
     */
    fun createIntent(context: Context, message: PushMessage, msgData: MsgData, index: Int = 0): Intent {
        return Intent(context, FitMainActivity::class.java).apply {
            // NEW_TASK lets the intent start from a non-activity context such as the application.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // These extra keys are the ones FitMainActivity reads in navigateFromPush, so renaming
            // one side breaks the page jump.
            putExtra("push_nav_from", message.pushType)
            putExtra("push_nav_to", message.pageType)
            putExtra("push_id", msgData.getPushId())
            putExtra("push_other_params", msgData.bundle)
        }
    }

    fun createPendingIntent(
        context: Context,
        message: PushMessage,
        msgData: MsgData,
        intent: Intent,
        requestCode: Int
    ): PendingIntent {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent. Two
        // pushes with the same request code and target would therefore both carry the newer push's
        // extras.
        return PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            FitCommonUtils.applyTranslucentStatusFlag(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }

    fun cancel(context: Context, pushId: Int) {
        // Removes the notification that send posted under this push id.
        NotificationManagerCompat.from(context).cancel(pushId)
    }
}
