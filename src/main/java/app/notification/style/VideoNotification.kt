/*
 * A video-style notification that shows or hides a play icon after the base binding, based on the
 * KEY_IS_VIDEO string that the init block reads from the message bundle. Its normal binding also
 * adds the big image, which the base normal binding leaves out.
 */
package app.notification.style

import android.view.View
import android.widget.RemoteViews
import app.notification.push.PushMessage
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.R

/**
 * 带自定义样式的通知-样式6，视频类通知展示播放图标
 */
class VideoNotification(message: PushMessage, msgData: MsgData) :
    StyledNotification(message, msgData, R.layout.notification_normal_style6, R.layout.notification_expand_style6,
        R.layout.notification_12_normal_style6, R.layout.notification_12_expand_style6) {
    val isVideo: String?
    override fun bindNormalViews(views: RemoteViews) {
        super.bindNormalViews(views)
        bindImage(views)
        bindPlayIcon(views)
    }

    override fun bindExpandedViews(views: RemoteViews) {
        super.bindExpandedViews(views)
        bindPlayIcon(views)
    }

    override fun bindLayout12NormalViews(views: RemoteViews) {
        super.bindLayout12NormalViews(views)
        bindPlayIcon(views)
    }

    override fun bindLayout12ExpandedViews(views: RemoteViews) {
        super.bindLayout12ExpandedViews(views)
        bindPlayIcon(views)
    }

    /**
     * 展示播放图标
     */
    fun bindPlayIcon(views: RemoteViews) {
        var show = false
        show =
            try {
                // Kotlin's String?.toBoolean gives true only for "true" in any letter case; null
                // or any other text gives false, which hides the icon.
                isVideo.toBoolean()
            } catch (e: Exception) {
                false
            }
        views.setViewVisibility(R.id.iv_play, if (show) View.VISIBLE else View.GONE)
    }

    init {
        isVideo = msgData.bundle?.getString("KEY_IS_VIDEO")
    }
}
