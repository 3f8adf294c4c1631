/*
 * A style-5 notification that shows a question with a "true" and a "false" button, each wired to
 * its own PendingIntent. Every bind override runs the base binding first and then
 * bindButtonClicks. bindButtonClicks builds two intents through NotificationHelper, and each
 * intent carries its own copy of the message bundle tagged with the chosen answer. The same two
 * layouts are passed for both the pre-12 slots and the 12+ slots.
 */
package app.notification.style

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import app.notification.push.PushMessage
import com.blankj.utilcode.util.Utils
import com.evrorex.diet.notification.NotificationHelper
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.R

/**
 * 带自定义样式的通知-样式5，带"对"和"错"两个按钮
 */
class Style5Notification(message: PushMessage, msgData: MsgData) :
    StyledNotification(message, msgData, R.layout.notification_normal_style5, R.layout.notification_expand_style5,
        R.layout.notification_normal_style5, R.layout.notification_expand_style5) {

    val buttonText: String?

    override fun bindNormalViews(views: RemoteViews) {
        super.bindNormalViews(views)
        bindButtonClicks(views)
    }

    override fun bindExpandedViews(views: RemoteViews) {
        super.bindExpandedViews(views)
        bindButtonClicks(views)
    }

    override fun bindLayout12NormalViews(views: RemoteViews) {
        super.bindLayout12NormalViews(views)
        bindButtonClicks(views)
    }

    override fun bindLayout12ExpandedViews(views: RemoteViews) {
        super.bindLayout12ExpandedViews(views)
        bindButtonClicks(views)
    }

    /**
     * 绑定按钮文字以及两个按钮的点击，分别带上所选答案
     */
    fun bindButtonClicks(views: RemoteViews) {
        views.setTextViewText(R.id.notification_id_btn, buttonText)
        val app: Application = Utils.getApp()
        val intent: Intent = NotificationHelper.createIntent(app, message, msgData)
        val bundle: Bundle? = msgData.bundle
        // The bundle is cloned so each intent gets its own copy and msgData.bundle itself is not
        // changed; if the message has no bundle, both copies are null and no answer is attached.
        val trueMutableBundle = (bundle?.clone() as Bundle?)
        trueMutableBundle?.putString("key_qa_sel_answer", "true")
        intent.putExtra("push_other_params", trueMutableBundle)

        val app2: Application = Utils.getApp()
        val intent2: Intent = NotificationHelper.createIntent(app2, message, msgData)
        val bundle2: Bundle? = msgData.bundle
        val falseMutableBundle = (bundle2?.clone() as Bundle?)
        falseMutableBundle?.putString("key_qa_sel_answer", "false")
        intent2.putExtra("push_other_params", falseMutableBundle)
        // The two buttons get request codes of push id + 1 and + 2, so they never share a code;
        // for example, push id 100 gives 101 for "true" and 102 for "false".
        val requestCode: Int = msgData.getPushId()

        val app3: Application = Utils.getApp()
        val pendingIntent1: PendingIntent = NotificationHelper.createPendingIntent(app3, message, msgData, intent, requestCode + 1)

        val app4: Application = Utils.getApp()
        val pendingIntent2: PendingIntent = NotificationHelper.createPendingIntent(app4, message, msgData, intent2, requestCode + 2)
        views.setOnClickPendingIntent(R.id.notification_id_btn_true, pendingIntent1)
        views.setOnClickPendingIntent(R.id.notification_id_btn_false, pendingIntent2)
    }

    /**
     * The bind methods are reached only through the create methods and notificationViews after
     * construction, so buttonText is already set when bindButtonClicks reads it.
     */
    init {
        buttonText = msgData.bundle?.getString("KEY_BTN")
    }
}
