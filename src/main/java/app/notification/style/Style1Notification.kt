/*
 * A style-1 notification that fills the title, a second title, a button label and a big image into
 * RemoteViews built by StyledNotification. The button label is read once from the message bundle
 * at construction. Each bind override adds the button and image on top of the base binding. When
 * showSecondTitle is true, the title and content are hidden and only the second title shows.
 */
package app.notification.style

import android.view.View
import android.widget.RemoteViews
import app.notification.push.PushMessage
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.R

/**
 * 带自定义样式的通知-样式1
 */
class Style1Notification(message: PushMessage, msgData: MsgData,
                         /**
                          * 为true时只展示第二标题，隐藏标题和内容
                          */
                         val showSecondTitle: Boolean = false) : StyledNotification(message, msgData,
    R.layout.notification_normal_style1, R.layout.notification_expand_style1,
    R.layout.notification_12_normal_style1, R.layout.notification_12_expand_style1) {
    val buttonText: String?

    init {
        // This is null when the message has no bundle or no KEY_BTN entry; bindButton then passes
        // null as the button text.
        this.buttonText = msgData.bundle?.getString("KEY_BTN")
    }

    override fun bindNormalViews(views: RemoteViews) {
        super.bindNormalViews(views)
        views.setTextViewText(R.id.notification_id_title2, msgData.title)
        bindButton(views)
        bindImage(views)
        // Visibility is changed only when the flag is set, and after the texts are bound, so this
        // branch overrides the layout's own visibility for these three views.
        if (showSecondTitle) {
            views.setViewVisibility(R.id.notification_id_title2, View.VISIBLE)
            views.setViewVisibility(R.id.notification_id_content, View.GONE)
            views.setViewVisibility(R.id.notification_id_title, View.GONE)
        }
    }

    /**
     * Does not call super; it repeats the base expanded binding (title and image) itself and adds
     * the button text.
     */
    override fun bindExpandedViews(views: RemoteViews) {
        bindTitle(views)
        bindButton(views)
        bindImage(views)
    }

    override fun bindLayout12NormalViews(views: RemoteViews) {
        super.bindLayout12NormalViews(views)
        bindButton(views)
        bindImage(views)
    }

    override fun bindLayout12ExpandedViews(views: RemoteViews) {
        super.bindLayout12ExpandedViews(views)
        views.setTextViewText(R.id.notification_id_title2, msgData.title)
        bindButton(views)
        bindImage(views)
        if (showSecondTitle) {
            views.setViewVisibility(R.id.notification_id_title2, View.VISIBLE)
            views.setViewVisibility(R.id.notification_id_content, View.GONE)
            views.setViewVisibility(R.id.notification_id_title, View.GONE)
        }
    }

    fun bindButton(views: RemoteViews) {
        views.setTextViewText(R.id.notification_id_btn, buttonText)
    }
}
