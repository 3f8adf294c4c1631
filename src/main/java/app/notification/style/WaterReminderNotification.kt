/*
 * A water-reminder notification that shows the current clock time, an AM/PM suffix, a button label
 * from the bundle and a two-part title whose second part is coloured. None of its overrides call
 * super, so the base title, image and app icon binding never runs for this style. The coloured
 * title is set only in bindNormalViews and bindLayout12ExpandedViews.
 */
package app.notification.style

import android.app.Application
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.notification.push.PushMessage
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.R

class WaterReminderNotification(message: PushMessage, msgData: MsgData) :
    StyledNotification(message, msgData, R.layout.notification_normal_style2, R.layout.notification_expand_style2,
        R.layout.notification_12_normal_style2, R.layout.notification_12_expand_style2) {
    val buttonText: String?
    override fun bindNormalViews(views: RemoteViews) {
        bindButton(views)
        bindTime(views)
        bindWaterReminderTitle(views)
    }

    override fun bindExpandedViews(views: RemoteViews) {
        bindButton(views)
        bindTime(views)
    }

    override fun bindLayout12NormalViews(views: RemoteViews) {
        bindButton(views)
        bindTime(views)
    }

    override fun bindLayout12ExpandedViews(views: RemoteViews) {
        bindButton(views)
        bindTime(views)
        bindWaterReminderTitle(views)
    }

    /**
     * 展示标题，第二段文字着色
     */
    fun bindWaterReminderTitle(views: RemoteViews) {
        val app: Application = Utils.getApp()
        val prefix = app.getString(R.string.fit_float_txt_waterreminder1) + " "
        val highlight = app.getString(R.string.fit_float_txt_waterreminder2)
        val spannableString = prefix + highlight
        val spannable = SpannableString(spannableString)
        val color = ContextCompat.getColor(app, R.color.t6) // 获取颜色
        // The search starts at index 0, so the span begins at the first match of the highlight
        // text and runs to the end; for example, an 8-character prefix puts the span at index 8 to
        // the end, unless the prefix itself already contains the highlight text.
        val subStart = spannableString.indexOf(highlight, 0, false)
        val span = ForegroundColorSpan(color)
        spannable.setSpan(span, subStart, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        views.setTextViewText(R.id.notification_id_title, spannable)
    }

    /**
     * 展示时间
     */
    fun bindTime(views: RemoteViews) {
        try {
            // The "hh" pattern is a 12-hour clock, so the suffix from TimeUtils.isAm supplies AM
            // or PM; for example, at 14:05 this shows 02:05 and PM.
            views.setTextViewText(R.id.tv_time, TimeUtils.millis2String(System.currentTimeMillis(), "hh:mm"))
            val isAM: Boolean = TimeUtils.isAm()
            views.setTextViewText(R.id.tv_time_suffix, if (isAM) "AM" else "PM")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 绑定按钮
     */
    fun bindButton(views: RemoteViews) {
        views.setTextViewText(R.id.notification_id_btn, buttonText)
    }

    init {
        // This is null when the bundle or its KEY_BTN entry is missing.
        buttonText = msgData.bundle?.getString("KEY_BTN")
    }
}
