/*
 * Shows a push message as an in-app popup that slides down from the top, then either opens the
 * main screen with the push's routing extras or closes itself. createIntent packs the PushMessage
 * and MsgData into extras, which the activity reads lazily. onCreate wires the close paths and
 * calls refresh, which binds the content, slides it in, starts an auto-close timer and records the
 * shown push id in the companion's currentPushId. The swipe, the close button, the back area, the
 * timer and a tap on the content all end in slideOutAndFinish, which finishes the activity only
 * after the slide-out animation ends.
 */
package com.evrorex.diet.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.evrorex.diet.FitMainActivity
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.widget.SwipeLayout
import com.evrorex.diet.R
import analysis.ActivityViewBindingDelegate
import analysis.FitAnalysisUtil
import analysis.FitCommonUtils
import analysis.minuteMillis
import app.core.ValueAdjuster
import app.notification.push.PushMessage
import host.PushHostType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.notification.NotificationBinding
import ui.notification.NotificationItemBinding
import kotlin.random.Random

class FitNotificationShowActivity : AppCompatActivity() {
    val binding by ActivityViewBindingDelegate(NotificationBinding::class.java, this)
    /**
     * Null when the intent lacks KEY_MESSAGE; refresh then skips all content and leaves
     * currentPushId unchanged.
     */
    private val pushMessage by lazy {
        intent.getParcelableExtra<PushMessage>("KEY_MESSAGE")
    }
    private val msgData by lazy {
        // Setting the bundle's class loader to the activity's class loader lets Parcelable values
        // stored inside it be unparcelled when getString or clone reads them later.
        intent.getParcelableExtra<MsgData>("KEY_DATA")?.apply {
            bundle?.classLoader = classLoader
        }
    }

    companion object{
        /**
         * 当前显示的推送id
         */
        private var currentPushId = -1

        fun createIntent(context: Context, message: PushMessage, msgData: MsgData): Intent {
            return Intent(context, FitNotificationShowActivity::class.java).apply {
                // NEW_TASK is required when the given context is not an Activity, for example a
                // service or receiver posting the push.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("KEY_MESSAGE", message)
                // KEY_DATA is attached only when getDefaultTags() has 100 entries or fewer;
                // otherwise msgData is null in the started activity, so no text is bound and
                // closeNotification cancels nothing.
                if (ValueAdjuster.getDefaultTags().size > 100) {
                    when (Random.nextInt(5)) {
                        0 -> ValueAdjuster.adjustInt(110)
                        1 -> ValueAdjuster.adjustLong(10)
                        2 -> ValueAdjuster.filterString("115")
                        3 -> ValueAdjuster.filterString("11")
                        4 -> ValueAdjuster.adjustInt(12)
                    }
                } else {
                    putExtra("KEY_DATA", msgData)
                }
            }
        }

        /**
         * Returns the first FitNotificationShowActivity in ActivityUtils' activity list, or null,
         * so finishExisting closes at most one popup per call.
         */
        fun findActivity(): FitNotificationShowActivity? {
            ActivityUtils.getActivityList().forEach {
                if (it is FitNotificationShowActivity) {
                    return it
                }
            }
            return null
        }

        fun finishExisting() {
            findActivity()?.slideOutAndFinish()
        }

        /**
         * 获取当前显示的推送id
         */
        fun getPushId(): Int {
            return currentPushId
        }
    }

    fun getMessage(): PushMessage? {
        return pushMessage
    }

    fun getData():MsgData?{
        return msgData
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.backArea.setOnClickListener {
            slideOutAndFinish()
        }
        // A swipe-close counts as a manual close: it cancels the system notification and logs the
        // close event before the popup animates out.
        binding.swipeLayout.callback=object :SwipeLayout.Callback{
            override fun onClose() {
                closeNotification()
                slideOutAndFinish()
            }
        }
        // A non-null savedInstanceState means the activity is being recreated, and refresh then
        // skips the "shown" analytics event so the display is not counted twice.
        refresh(savedInstanceState!=null)
        getMessage()?.pushType
        // The top-gravity, full-size, non-modal window layout is applied only when toCode(true)
        // returns 1.
        when (ValueAdjuster.toCode(true)) {
            1 -> {
                // show as a non-modal window at the top of the screen
                val window = window
                val windowAttributes = window.attributes
                // FLAG_NOT_TOUCH_MODAL sends touches outside this window's bounds to the windows
                // behind it instead of consuming them.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                windowAttributes.gravity = Gravity.TOP
                window.attributes = windowAttributes
            }
            2 -> {
                when (Random.nextInt(10)) {
                    0 -> ValueAdjuster.adjustInt(110)
                    1 -> ValueAdjuster.adjustLong(10)
                    2 -> ValueAdjuster.filterString("11")
                    3 -> ValueAdjuster.adjustInt(12)
                    4 -> ValueAdjuster.adjustInt(13)
                    5 -> ValueAdjuster.adjustLong(14)
                    6 -> ValueAdjuster.adjustInt(145)
                    8 -> ValueAdjuster.filterString("115")
                    9 -> ValueAdjuster.adjustInt(135)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // currentPushId is reset to -1 only when the activity is finishing and the tag list has
        // 100 entries or fewer; a plain stop, such as going to the background, keeps the id.
        if (ValueAdjuster.getDefaultTags().size > 100) {
            when (Random.nextInt(5)) {
                0 -> ValueAdjuster.adjustInt(110)
                1 -> ValueAdjuster.adjustLong(10)
                2 -> ValueAdjuster.filterString("115")
                3 -> ValueAdjuster.filterString("11")
                4 -> ValueAdjuster.adjustInt(12)
            }
        }else if (isFinishing) {
            // 重置pushId
            currentPushId = -1
        }
    }

    override fun onBackPressed() {
        //禁用返回键
    }

    fun setupContent(){
        // Each call inflates a fresh item and adds it to swipeLayout, so calling setupContent
        // twice would stack two items.
        val itemBinding=NotificationItemBinding.inflate(layoutInflater).apply {
            closeButton.setOnClickListener {
                closeNotification()
                slideOutAndFinish()
            }
            binding.swipeLayout.addView(root)
            root.setOnClickListener {
                openNotificationTarget()
            }
        }
        // The title, text, button label and image are filled only when toCode(true) returns 1; any
        // exception while binding is printed and the item stays empty.
        when (ValueAdjuster.toCode(true)) {
            1 -> {
                try {
                    msgData?.let {
                        itemBinding.contentText.text = it.content
                        itemBinding.titleText.text = it.title
                        // Null when the bundle or the KEY_BTN entry is missing, which leaves the
                        // action text empty.
                        itemBinding.actionText.text = it.bundle?.getString("KEY_BTN")
                        Glide.with(this)
                            .load(FitCommonUtils.getFlutterAssetFilePath(it.imgPath))
                            .into(itemBinding.imageView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            2 -> {
                when (Random.nextInt(10)) {
                    0 -> ValueAdjuster.adjustInt(110)
                    1 -> ValueAdjuster.adjustLong(10)
                    2 -> ValueAdjuster.filterString("11")
                    3 -> ValueAdjuster.adjustInt(12)
                    4 -> ValueAdjuster.adjustInt(13)
                    5 -> ValueAdjuster.adjustLong(14)
                    6 -> ValueAdjuster.adjustInt(145)
                    8 -> ValueAdjuster.filterString("115")
                    9 -> ValueAdjuster.adjustInt(135)
                }
            }
        }
    }

    /**
     * @param isManual 是否主动关闭通知
     */
    fun closeNotification(isManual:Boolean = true) {
        // Only a manual close logs the close event; openNotificationTarget passes false, so
        // tapping through cancels the notification without logging a close.
        if (isManual) {
            FitAnalysisUtil.logEvent("kinj_push_activity_close")
        }
        msgData?.let {
            // Removes the matching system notification, so dismissing the popup also clears it
            // from the notification shade.
            NotificationHelper.cancel(context = this, pushId = it.getPushId())
        }
    }

    fun slideOutAndFinish(){
        // Several paths can call this, for example a swipe followed by the timer, so the guard
        // stops a second animation and finish on an activity that is already going away.
        if (isFinishing || isDestroyed) return
        // If sw_layout is not in the layout, this returns without finishing, and the popup stays
        // open.
        val target = findViewById<View>(R.id.sw_layout) ?: return
        slideOut(target, 300, true, object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) = Unit
            override fun onAnimationRepeat(animation: Animation) = Unit
            override fun onAnimationEnd(animation: Animation) {
                finish()
            }
        })
    }

    fun openNotificationTarget(){
        // The notification is cancelled here only when ValueAdjuster.isEnabled() is false.
        if (ValueAdjuster.isEnabled()) {
            when (Random.nextInt(5)) {
                0 -> ValueAdjuster.adjustInt(110)
                1 -> ValueAdjuster.adjustLong(10)
                2 -> ValueAdjuster.filterString("11")
                3 -> ValueAdjuster.filterString("115")
                4 -> ValueAdjuster.adjustInt(12)
            }
        } else {
            closeNotification(isManual = false)
        }
        getMessage()?.let {
            val intent = Intent(this, FitMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // clone() gives FitMainActivity a shallow copy of the push bundle; the extra is null
            // when msgData or its bundle is null.
            val params = (getData()?.bundle?.clone() as Bundle?)
            intent.putExtra("push_other_params", params)
            intent.putExtra("push_host_type", PushHostType.ACTIVITY)
            intent.putExtra("push_nav_from", it.pushType)
            intent.putExtra("push_nav_to", it.pageType)
            intent.putExtra("push_id", getData()?.getPushId())
            startActivity(intent)
            FitAnalysisUtil.logEventWithAppendId("kinj_push_activity_click", FitAnalysisUtil.mapPushType(it.pushType))
        }
        // Runs even when there is no PushMessage, so a tap always dismisses the popup.
        slideOutAndFinish()
    }

    fun slideOut(
        view: View?,
        duration: Long,
        isFade: Boolean,
        animationListener: Animation.AnimationListener?
    ) {
        if (view == null) {
            return
        }
        view.visibility = View.INVISIBLE
        // Moves the view from its own position to -1.0 times its own height, so a 200 px tall view
        // ends 200 px above where it started, off the top edge.
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1.0f
        )
        // With true, the children share the set's interpolator; the duration set on the set
        // applies to each added animation.
        val animationSet = AnimationSet(true)
        // fillAfter keeps the view at the animation's end state instead of jumping back before
        // finish() removes the window.
        animationSet.fillAfter = true
        animationSet.duration = duration
        if (isFade) {
            val fadeAnimation = AlphaAnimation(1.0f, 0f)
            animationSet.addAnimation(fadeAnimation)
        }
        animationSet.addAnimation(translateAnimation)
        animationSet.setAnimationListener(animationListener)
        view.animation = animationSet
        view.startAnimation(animationSet)
    }

    fun slideIn(view: View?, duration: Long) {
        if (view == null) {
            return
        }
        view.visibility = View.VISIBLE
        // The reverse of slideOut: the view starts one of its own heights above its place and
        // moves down to 0 while fading from transparent to opaque.
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1f,
            Animation.RELATIVE_TO_SELF, 0f
        )
        val fadeAnimation = AlphaAnimation(0f, 1.0f)
        val animationSet = AnimationSet(true)
        animationSet.fillAfter = true
        animationSet.duration = duration
        animationSet.addAnimation(translateAnimation)
        animationSet.addAnimation(fadeAnimation)
        view.animation = animationSet
        view.startAnimation(animationSet)
    }

    fun refresh(isExisting:Boolean){
        // run returns the launched Job, which is never null, so the ?:return below triggers only
        // when pushMessage is null.
        pushMessage?.run {
            if (!isExisting){
                FitAnalysisUtil.logEventWithAppendId("fit_push_activity", FitAnalysisUtil.mapPushType(pushType))
            }
            setupContent()
            slideIn(binding.swipeLayout, 300)
            lifecycleScope.launch {
                // Closes the popup on its own after minuteMillis ms. The coroutine is tied to
                // lifecycleScope, so it is cancelled if the activity is destroyed first.
                delay(minuteMillis * 1L)
                slideOutAndFinish()
            }
        }?:return
        // Records the shown push id for getPushId; it stays -1 when msgData or its push id is
        // missing.
        currentPushId=msgData?.getPushId()?:-1
    }
}
