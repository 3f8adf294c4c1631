/*
 * Shows a push message as a floating banner pinned to the top of the screen, above other apps. The
 * banner uses one of four layouts, chosen by the push type, and it slides in and later slides out
 * on its own. The companion's show() builds the dialog from the application context and keeps a
 * single instance in current, removing any earlier one first. Clicking a layout opens
 * FitMainActivity with the push's data. The close button and a swipe log a close event and cancel
 * the system notification. All exits end in dismissWithAnimation, which calls dismiss() once the
 * slide-out finishes.
 */
package com.evrorex.diet.notification

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.evrorex.diet.FitMainActivity
import com.evrorex.diet.notification.msg.MsgData
import com.evrorex.diet.pigeon.PigeonMain
import com.evrorex.diet.widget.SwipeLayout
import com.evrorex.diet.R
import analysis.CoroutineScopes
import analysis.FitAnalysisUtil
import analysis.FitCommonUtils
import analysis.secondMillis
import com.blankj.utilcode.util.TimeUtils
import host.PushHostType
import app.notification.push.PushMessage
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import report.NotificationBannerBinding
import ui.notification.NotificationBinding
import ui.notification.NotificationFloatStyle5Binding
import ui.notification.NotificationFloatStyle6Binding
import report.NotificationTimeBinding

/**
 * message supplies the pushType that picks the layout and the pageType passed on to the activity,
 * while msgData supplies the text, image, extra bundle and push id.
 */
class PushFloatDialog(context: Context, private val message: PushMessage, private val msgData: MsgData) : Dialog(context) {
    /**
     * Inflated on first use by setContentView in onCreate; each show*View method adds its own
     * layout as a child of this root's swipeLayout.
     */
    private val binding by lazy { NotificationBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)
        // Neither the back key nor an outside touch can close the dialog, so it only goes away
        // through the explicit paths below or the timeout.
        setCancelable(false)

        val window = window!!
        window.setGravity(Gravity.TOP)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touches outside the dialog go to the windows behind it
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // Combined with FLAG_NOT_TOUCH_MODAL, outside touches are reported to this window without
        // blocking the app underneath.
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
        setContentView(binding.root)
        // Changed in place after setContentView: a zero dim and the transparent background leave
        // the content behind visible, and MATCH_PARENT makes the banner span the screen width.
        window.attributes.apply {
            dimAmount = 0.0f
            width = WindowManager.LayoutParams.MATCH_PARENT
        }
        // An overlay window type is needed because the dialog is built on the application context
        // rather than an activity, and showing it requires the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        }
        // This path dismisses without logging a close or cancelling the system notification,
        // unlike the close buttons and the swipe.
        binding.backArea.setOnClickListener {
            dismissWithAnimation()
        }
        binding.swipeLayout.callback = object : SwipeLayout.Callback {
            override fun onClose() {
                recordCloseAndCancelPush()
                dismissWithAnimation()
            }
        }
        refresh(false)
    }

    /**
     * show is false on the call from onCreate, so the show event is logged once per dialog. Each
     * call inflates and adds another layout to swipeLayout.
     */
    private fun refresh(show: Boolean) {
        if (!show) {
            FitAnalysisUtil.logEventWithAppendId("fit_push_float_show", FitAnalysisUtil.mapPushType(message.pushType))
        }
        when (message.pushType) {
            PigeonMain.PushType.WATER_TIP -> {
                showTimeView()
            }

            PigeonMain.PushType.INSIGHT -> {
                showInsightView()
            }

            PigeonMain.PushType.INTERACTIVE -> {
                showInteractiveView()
            }

            else -> {
                showBannerView()
            }
        }
        slideInAnimation(binding.swipeLayout, 300)
        // A fresh MainScope per call is never cancelled, so the timer still fires after a manual
        // close; dismissWithAnimation then returns early because the dialog is no longer showing.
        MainScope().launch {
            delay(secondMillis * 10)
            dismissWithAnimation()
        }
    }

    private fun showBannerView() {
        val bindBanner = NotificationBannerBinding.inflate(layoutInflater)
        bindBanner.closeButton.setOnClickListener {
            recordCloseAndCancelPush()
            dismissWithAnimation()
        }
        binding.swipeLayout.addView(bindBanner.root)
        bindBanner.root.setOnClickListener {
            openMainPage()
        }
        try {
            bindBanner.contentText.text = msgData.content
            bindBanner.titleText.text = msgData.title
            // The button text comes from the KEY_BTN extra, and a missing bundle or key leaves it
            // empty.
            bindBanner.actionButton.text = msgData.bundle?.getString("KEY_BTN")
            // imgPath is first mapped to a Flutter asset file path by FitCommonUtils before Glide
            // loads it.
            Glide.with(bindBanner.image).load(FitCommonUtils.getFlutterAssetFilePath(msgData.imgPath)).into(bindBanner.image)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showTimeView() {
        val bindTime = NotificationTimeBinding.inflate(layoutInflater)
        binding.swipeLayout.addView(bindTime.root)
        bindTime.closeButton.setOnClickListener {
            recordCloseAndCancelPush()
            dismissWithAnimation()
        }
        bindTime.root.setOnClickListener {
            openMainPage()
        }
        try {
            // A 12-hour pattern with the half of the day shown separately: at 14:05 the view reads
            // "02:05" and "PM".
            val time = TimeUtils.millis2String(System.currentTimeMillis(), "hh:mm")
            bindTime.timeText.text = time
            val amPm = if (TimeUtils.isAm()) "AM" else "PM"
            bindTime.ampmText.text = amPm
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showInteractiveView() {
        val bindInter = NotificationFloatStyle5Binding.inflate(layoutInflater)
        binding.swipeLayout.addView(bindInter.root)
        bindInter.closeButton.setOnClickListener {
            recordCloseAndCancelPush()
            dismissWithAnimation()
        }
        bindInter.root.setOnClickListener {
            openMainPage()
        }
        try {
            bindInter.titleText.text = msgData.title
            bindInter.contentText.text = msgData.content
            // The answer is written into msgData's own bundle, which openMainPage then clones into
            // the intent so the activity receives it; with a null bundle the answer is silently
            // dropped.
            bindInter.trueButton.setOnClickListener {
                val bundle = msgData.bundle
                bundle?.putString("key_qa_sel_answer", "true")
                openMainPage()
            }
            bindInter.falseButton.setOnClickListener {
                val bundle = msgData.bundle
                bundle?.putString("key_qa_sel_answer", "false")
                openMainPage()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This layout has no close button of its own. It closes by swipe, the back area, a click or
     * the timeout.
     */
    private fun showInsightView() {
        val bindInsight = NotificationFloatStyle6Binding.inflate(layoutInflater)
        binding.swipeLayout.addView(bindInsight.root)
        bindInsight.root.setOnClickListener {
            openMainPage()
        }
        try {
            bindInsight.titleText.text = msgData.title
            try {
                // Kotlin's toBoolean is true only for "true" ignoring case, so a missing key or
                // any other value hides the play icon.
                bindInsight.playIcon.visibility = if (msgData.bundle?.getString("KEY_IS_VIDEO")?.toBoolean() == true) View.VISIBLE else View.GONE
            } catch (ignore: Exception) {
            }
            Glide.with(bindInsight.image).load(FitCommonUtils.getFlutterAssetFilePath(msgData.imgPath)).into(bindInsight.image)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openMainPage() {
        // The notification is cancelled without a close event because this path logs a click event
        // instead.
        recordCloseAndCancelPush(false)
        val intent = Intent(Utils.getApp(), FitMainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The clone keeps later changes to msgData.bundle out of the extras; clone() returns
            // Any, hence the cast.
            putExtra("push_other_params", msgData.bundle?.clone() as Bundle?)
            putExtra("push_host_type", PushHostType.FLOAT_WINDOW)
            putExtra("push_nav_from", message.pushType)
            putExtra("push_nav_to", message.pageType)
            putExtra("push_id", msgData.getPushId())
        }
        Utils.getApp().startActivity(intent)
        FitAnalysisUtil.logEventWithAppendId("fit_push_float_click", FitAnalysisUtil.mapPushType(message.pushType))
        dismissWithAnimation()
    }

    private fun recordCloseAndCancelPush(logEvent: Boolean = true) {
        if (logEvent) {
            FitAnalysisUtil.logSubBehavior("fit_push_float_close", FitAnalysisUtil.mapPushType(message.pushType))
        }
        // Runs on every close path that calls it, whether or not the event was logged.
        NotificationHelper.cancel(Utils.getApp(), msgData.getPushId())
    }

    private fun dismissWithAnimation() {
        // Guards against a second dismissal, for example the timeout firing after the user already
        // closed the banner.
        if (isShowing.not()) return
        // If the view with id sw_layout is not found, the dialog stays showing.
        val view = findViewById<View>(R.id.sw_layout) ?: return
        slideOutAnimation(view, 300, true, object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                dismiss()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }

    private fun slideOutAnimation(view: View?, animDuration: Long, isFadeOut: Boolean, animationListener: Animation.AnimationListener) {
        if (view == null) return
        view.visibility = View.INVISIBLE
        // Moves from its own position up by one full height of itself, while fillAfter holds the
        // end state until dismiss() runs from the listener.
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f)
        val set = AnimationSet(true).apply {
            fillAfter = true
            duration = animDuration
            if (isFadeOut) {
                val alphaAnimation = AlphaAnimation(1.0f, 0f)
                addAnimation(alphaAnimation)
            }
            addAnimation(translateAnimation)
            setAnimationListener(animationListener)
        }
        view.animation = set
        view.startAnimation(set)
    }

    private fun slideInAnimation(view: View?, animDuration: Long) {
        if (view == null) return
        view.visibility = View.VISIBLE
        // The reverse of the slide-out: starts one height above its place and ends at rest, fading
        // from transparent to opaque over the same duration.
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f)
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        val set = AnimationSet(true).apply {
            fillAfter = true
            duration = animDuration
            addAnimation(translateAnimation)
            addAnimation(alphaAnimation)
        }
        view.animation = set
        view.startAnimation(set)
    }

    companion object {
        /**
         * Holds at most one dialog so that a new push replaces the one on screen.
         */
        private var current: PushFloatDialog? = null
        /**
         * Set back to -1 whenever a dialog created by show() is dismissed.
         */
        private var pendingCode: Int = -1
        fun setPendingCode(code: Int) {
            pendingCode = code
        }

        fun show(message: PushMessage, msgData: MsgData) {
            // Runs on the main dispatcher, so callers on other threads can use it, and the window
            // work happens on the UI thread.
            MainScope().launch {
                // The old dialog animates out on its own while the new one is created right away.
                dismissCurrent()
                val app = Utils.getApp()
                current = PushFloatDialog(app, message, msgData).apply {
                    setOnDismissListener {
                        setPendingCode(-1)
                    }
                    show()
                }
            }
        }

        /** The app came to the foreground: a push due there shows now. */
        fun showOnForeground() {
            // Launched on CoroutineScopes.mainScope and passes true to NotificationHelper.send.
            CoroutineScopes.mainScope.launch { NotificationHelper.send(true) }
        }

        fun dismissCurrent() {
            if (current?.isShowing == true) {
                current?.dismissWithAnimation()
            }
            // Cleared even when the dialog had already closed, so a dismissed instance is not
            // kept.
            current = null
        }
    }
}
