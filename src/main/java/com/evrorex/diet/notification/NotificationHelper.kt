package com.evrorex.diet.notification

import analysis.FitCommonUtils
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.notification.push.PushMessage
import com.evrorex.diet.FitMainActivity
import com.evrorex.diet.notification.msg.MsgData

/**
 * Runs the push messages: builds their intents, posts and cancels them.
 */
object NotificationHelper {

    fun init() {
    }

    /**
     * The intent that opens the app at the push's page. index tells a push's buttons apart; the
     * request code of createPendingIntent keeps their PendingIntents apart.
     */
    fun createIntent(context: Context, message: PushMessage, msgData: MsgData, index: Int = 0): Intent {
        return Intent(context, FitMainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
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
        return PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            FitCommonUtils.applyTranslucentStatusFlag(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }

    fun cancel(context: Context, pushId: Int) {
        NotificationManagerCompat.from(context).cancel(pushId)
    }
}
