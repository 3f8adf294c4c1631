/*
 * Shows a short-lived guide screen, started from any context, with a title and a permission name;
 * in mode 10 it also animates a hand over a checkbox. Launcher.launch packs the mode and the
 * caller's bundle into the intent. onCreate first applies the Android 8.0 orientation reset, then
 * inflates the binding before init and bindRootClick use it. init reads the mode, fills the views,
 * starts the animation or records a tracking event, and schedules the automatic close. The screen
 * finishes after five seconds, on a tap on the root or close view, or as soon as it stops.
 */
package com.taldevex.permissions.autostart.guide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.taldevex.permissions.autostart.R
import com.taldevex.permissions.util.addObserver
import app.permissions.PermissionEvent
import permission.PermissionHub
import app.permissions.binding.GuideUsageBinding
import notify.FitNotifyManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.reflect.Field
import java.util.concurrent.TimeUnit

open class GuideUsageActivity : AppCompatActivity() {
    companion object Launcher {
        /**
         * 5 seconds, which is 5000 ms, and is the delay that init waits before finishing.
         */
        private val autoFinishDelay = TimeUnit.SECONDS.toMillis(5)

        fun launch(context: Context, mode: Int, bundle: Bundle?) {
            // Mode 0 returns without launching while FitNotifyManager.isEnabled() is false; every
            // other mode goes on to start the activity.
            if (mode == 0 && !FitNotifyManager.isEnabled()) return
            try {
                val intent = Intent(context, GuideUsageActivity::class.java).apply {
                    putExtra("KEY_GUIDE_MODE", mode)
                    putExtra("intent_bundle", bundle)
                    // NEW_TASK lets the caller pass a non-Activity context, such as an application
                    // or service context.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (t: Throwable) {
                // A failed start does not reach the caller; it is recorded as a "show none" event
                // that carries the same bundle.
                PermissionHub.track(PermissionEvent.perms_guide_show_none, bundle)
            }
        }
    }

    private lateinit var binding: GuideUsageBinding

    /**
     * Uses reflection to set the requested orientation in Activity's private mActivityInfo to
     * UNSPECIFIED, so no fixed orientation is applied to this translucent window. Returns true on
     * success; returns false and prints the stack trace if the field can't be read.
     */
    @SuppressLint("SoonBlockedPrivateApi")
    fun resetScreenOrientation(): Boolean {
        try {
            val fieldActivityInfo = Activity::class.java.getDeclaredField("mActivityInfo")
            fieldActivityInfo.isAccessible = true
            val activityInfo = fieldActivityInfo[this] as ActivityInfo
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            fieldActivityInfo.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Reads the internal Window styleable array, resolves it against this activity's theme, and
     * passes the result to the hidden static ActivityInfo.isTranslucentOrFloating. Any reflection
     * failure leaves the result false, so the orientation reset is then skipped.
     */
    fun isWindowTranslucent(): Boolean {
        var windowIsTranslucent = false
        try {
            val clz: Class<*> = Class.forName("com.android.internal.R\$styleable")
            val field: Field = clz.getField("Window")
            val styleableObj = field[null]
            val styleableArr = styleableObj as IntArray
            val typedArray = obtainStyledAttributes(styleableArr)
            val method = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
            method.isAccessible = true
            windowIsTranslucent = method.invoke(null, typedArray) as Boolean
            method.isAccessible = false
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return windowIsTranslucent
    }

    override fun finish() {
        super.finish()
        // This is called after super.finish() so it applies to this close: there is no enter
        // animation, and the exit animation is perms_anim_no.
        overridePendingTransition(0, R.anim.perms_anim_no)
    }

    fun init() {
        // A missing mode extra counts as 0. Any mode other than 0 or 10 sets no text and starts no
        // animation, but the auto-finish below still runs.
        when (intent.getIntExtra("KEY_GUIDE_MODE", 0)) {

            10 -> {
                binding.tvTitle.text = intent.getStringExtra("intent_title")
                binding.tvPermissionName.text = intent.getStringExtra("intent_desc")
                binding.cbOpen.isChecked = true  //播放之前设为打开状态

                // ivClose is nullable, so the close listener is set only when the layout has that
                // view.
                binding.ivClose?.setOnClickListener(::onCloseClick)

                val animation1 = ObjectAnimator.ofFloat(binding.ivHand, "translationX", -60f)
                val animation3 = ObjectAnimator.ofFloat(binding.ivHand, "scaleX", 1.0F, 0.7F, 1F)
                val animation4 = ObjectAnimator.ofFloat(binding.ivHand, "scaleY", 1.0F, 0.7F, 1F)
                // The translation to -60 runs first, then scaleX and scaleY run together from 1.0
                // down to 0.7 and back to 1. The set's duration of 1800 is applied to each child,
                // so the whole run takes about 3600 ms, inside the 5000 ms auto-finish.
                // addObserver pauses, resumes and cancels the set with the activity lifecycle.
                val animator = AnimatorSet().apply {
                    play(animation3).with(animation4).after(animation1)
                }.apply { duration = 1800 }.also { it.addObserver(lifecycle) }
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Unchecks the box once the press finishes. cancelAnimatorSet removes
                        // listeners before cancelling, so this does not run after destroy.
                        binding.cbOpen.isChecked = false

                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })

                animator.start()
            }

            0 -> {
                binding.tvTitle.text = getString(com.taldevex.permissions.autostart.R.string.prems_notify_float_title)
                binding.tvPermissionName.text = getString(com.taldevex.permissions.autostart.R.string.prems_notify_float_switch)
                val bundle = intent.getBundleExtra("intent_bundle")
                // Records the notification-guide show event with the bundle that came through
                // launch.
                PermissionHub.track(
                    PermissionEvent.perms_guide_show_notify,
                    bundle
                )
            }
        }

        // lifecycleScope cancels this coroutine on destroy, so finish() is not called after the
        // activity is already gone.
        lifecycleScope.launch {
            delay(autoFinishDelay)
            finish()
        }

    }

    /**
     * The orientation reset runs before super.onCreate, only on API 26 (Android 8.0), and only for
     * a translucent or floating window.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        //8.0专项适配
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent()) {
            resetScreenOrientation()
        }
        super.onCreate(savedInstanceState)

        binding = GuideUsageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
        bindRootClick()
    }

    public override fun onStop() {
        super.onStop()
        // Anything that hides the guide, such as another activity or the home screen, closes it
        // instead of leaving it in the back stack.
        finish()
    }

    private fun onCloseClick(v: View) {
        finish()
    }

    private fun onRootClick(v: View) {
        finish()
    }

    fun bindRootClick() {
        // A tap anywhere on the root view closes the guide.
        binding.root.setOnClickListener(::onRootClick)
    }
}
