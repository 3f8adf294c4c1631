/*
 * Tracks whether the app is in the foreground by counting started activities and watching pause
 * state, and notifies the Flutter engine and the push float dialog when that state changes. Once
 * registerCallbacks hooks it into the application, onActivityStarted switches to foreground on the
 * first non-skipped activity. onActivityStopped switches back only when no started activity
 * remains and the last one has paused.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.blankj.utilcode.util.Utils
import com.evrorex.diet.MainEngineManager
import com.evrorex.diet.notification.PushFloatDialog
import com.evrorex.diet.pigeon.PigeonMain
import analytics.AnalyticsCore

class ForegroundTracker : Application.ActivityLifecycleCallbacks {
    /**
     * 注册监听
     */
    fun registerCallbacks() {
        // If getting the application or registering fails, the error is printed and swallowed, and
        // the tracker receives no callbacks.
        try {
            Utils.getApp().registerActivityLifecycleCallbacks(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val TAG = "FlActivityLifecycle"
    private var startedCount: Int = 0
    private var inForeground: Boolean = false
    private var isPaused: Boolean = true
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        // The count goes up before the skip check, so a skipped activity still keeps the app from
        // being treated as backgrounded.
        ++startedCount

        // 跳过部分页面
        val name = this.getActivityName(activity)
        if (AnalyticsCore.getInstance().isSkipActivity(name)) return

        val prevInForeground = inForeground
        inForeground = true
        // Only the change from background to foreground notifies, so starting a second activity
        // sends nothing.
        if (!prevInForeground) {
            Log.d(TAG, "onEnterForeground: ")
            MainEngineManager.getFlutterMain()?.onEnterForeground {}

            PushFloatDialog.showOnForeground()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        --startedCount
        // The count is clamped at zero when stops outnumber starts, for example when registration
        // happened after an activity had already started.
        if (startedCount < 0) {
            startedCount = 0
        }
        if (startedCount == 0 && inForeground && isPaused) {
            // 在后台
            inForeground = false
            Log.d(TAG, "onExitForeground: ")
            MainEngineManager.getFlutterMain()?.onExitForeground {}
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        isPaused = false
    }

    override fun onActivityPaused(activity: Activity) {
        isPaused = true
    }


    /**
     * 获取页面名称
     */
    private fun getActivityName(activity: Activity): String? {
        return kotlin.runCatching { activity.javaClass.name }.getOrNull()
    }
}
