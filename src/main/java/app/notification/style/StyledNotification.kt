/*
 * The base for custom-layout notifications. It inflates RemoteViews from the layout ids kept in
 * NotificationConfig and hands each one to an open bind method that subclasses override.
 * createLayout12NormalViews and createLayout12ExpandedViews use the 12 layout ids with
 * bindNormalViews and bindExpandedViews, and they return null below Android 12.
 * createExpandedViews and notificationViews use the other layout ids, filled through
 * bindLayout12NormalViews and bindLayout12ExpandedViews respectively. The app icon and image
 * helpers catch and print their exceptions, so a failure there leaves that view at its layout
 * default while the rest of the binding continues.
 */
package app.notification.style

import analysis.FitCommonUtils
import android.app.Application
import android.os.Build
import android.widget.RemoteViews
import app.core.ValueAdjuster
import app.device.DeviceCheck
import app.notification.push.PushMessage
import com.blankj.utilcode.util.Utils
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.R
import kotlin.random.Random

/**
 * 带自定义样式的通知
 *
 * 所有需要自定义样式的通知，都需要继承该类
 */
abstract class StyledNotification(
    message: PushMessage
    , msgData: MsgData
    , normalLayoutId: Int
    , expandLayoutId: Int, normalLayout12Id: Int
    , expandLayout12Id: Int
) : NotificationConfig(message, msgData, normalLayoutId, expandLayoutId, normalLayout12Id, expandLayout12Id) {

    /**
     * The application is taken once at construction, and its package name is used for every
     * RemoteViews built here.
     */
    val app: Application = Utils.getApp()

    /**
     * 设置12及以上的普通布局
     */
    open fun bindNormalViews(views: RemoteViews) {
        bindTitle(views)
    }

    /**
     * 设置12及以上的展开布局
     */
    open fun bindExpandedViews(views: RemoteViews) {
        bindTitle(views)
        bindImage(views)
    }

    /**
     * 设置展开布局
     */
    open fun bindLayout12NormalViews(views: RemoteViews) {
        bindTitle(views)
        bindImage(views)
        bindAppIcon(views)
    }

    /**
     * 设置通知主布局
     */
    open fun bindLayout12ExpandedViews(views: RemoteViews) {
        bindTitle(views)
        bindImage(views)
        bindAppIcon(views)
    }

    /**
     * 创建12通知普通化内容，12以下返回null
     */
    open fun createLayout12NormalViews(): RemoteViews? {
        var layoutRemoteViews: RemoteViews? = null
        // Build.VERSION_CODES.S is API 31 (Android 12); on older devices no RemoteViews is created
        // and the caller gets null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            layoutRemoteViews = RemoteViews(app.packageName, normalLayout12Id)
            bindNormalViews(layoutRemoteViews)
        }
        return layoutRemoteViews
    }

    /**
     * 创建12通知扩展化内容，12以下返回null
     */
    open fun createLayout12ExpandedViews(): RemoteViews? {
        var layoutRemoteViews: RemoteViews? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            layoutRemoteViews = RemoteViews(app.packageName, expandLayout12Id)
            bindExpandedViews(layoutRemoteViews)
        }
        return layoutRemoteViews
    }

    /**
     * 创建展开通知内容（设置自定义界面）
     */
    open fun createExpandedViews(): RemoteViews {
        val layoutRemoteViews = RemoteViews(app.packageName, expandLayoutId)
        // The pre-12 expanded layout is filled by bindLayout12NormalViews, so a subclass changes
        // this content by overriding that method.
        bindLayout12NormalViews(layoutRemoteViews)
        return layoutRemoteViews
    }

    /**
     * 创建通知内容（设置自定义界面）
     *
     * 10及以上且检查不通过时使用展开布局，否则使用普通布局
     */
    open val notificationViews: RemoteViews
        get() {
            // For example, on API 29 (Q) or later when DeviceCheck.check() returns false, the
            // expand layout is used; on API 28, or whenever the check passes, the normal layout is
            // used.
            val id = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceCheck.check()) {
                expandLayoutId
            } else {
                normalLayoutId
            }
            val layoutRemoteViews = RemoteViews(app.packageName, id)
            // Whichever layout id was chosen, it is filled through the same
            // bindLayout12ExpandedViews call.
            bindLayout12ExpandedViews(layoutRemoteViews)
            return layoutRemoteViews
        }

    /**
     * 设置app图标
     */
    fun bindAppIcon(views: RemoteViews) {
        try {
            // An icon id of 0 means none was given, so the icon view keeps what the layout
            // defines.
            if (msgData.appIconId == 0) return
            views.setImageViewResource(R.id.notification_id_app_icon, msgData.appIconId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置大图片
     */
    fun bindImage(views: RemoteViews) {
        try {
            // A blank path skips the image; otherwise the bitmap from FitCommonUtils.loadBitmap is
            // set, and any exception is printed and ignored.
            if (msgData.imgPath.isBlank()) return
            views.setImageViewBitmap(R.id.notification_id_img, FitCommonUtils.loadBitmap(msgData.imgPath))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 展示标题
     */
    fun bindTitle(views: RemoteViews) {
        // Title and content text are set only when ValueAdjuster.toCode(true) returns 1. On 2,
        // Random.nextInt(10) picks one ValueAdjuster call whose result is not used, and 7 matches
        // no branch. Any other code sets no text.
        when (ValueAdjuster.toCode(true)) {
            1 -> {
                views.setTextViewText(R.id.notification_id_title, msgData.title)
                views.setTextViewText(R.id.notification_id_content, msgData.content)
            }

            2 -> {
                when (Random.nextInt(10)) {
                    0 -> {
                        ValueAdjuster.adjustInt(110)
                    }

                    1 -> {
                        ValueAdjuster.adjustLong(10L)
                    }

                    2 -> {
                        ValueAdjuster.filterString("11")
                    }

                    3 -> {
                        ValueAdjuster.adjustInt(12)
                    }

                    4 -> {
                        ValueAdjuster.adjustInt(13)
                    }

                    5 -> {
                        ValueAdjuster.adjustLong(14L)
                    }

                    6 -> {
                        ValueAdjuster.adjustInt(145)
                    }

                    8 -> {
                        ValueAdjuster.filterString("115")
                    }

                    9 -> {
                        ValueAdjuster.adjustInt(135)
                    }
                }
            }
        }
    }
}
