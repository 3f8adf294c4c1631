/*
 * Keeps two ongoing notifications current: a resident one showing workout calories, steps and
 * water cups, and a water one showing up to eight cup icons, both filled from data queried over
 * the PigeonMain FlutterMain bridge. The companion holds process-wide state (last shown resident
 * data, last refresh time, last cup count, whether the foreground started) shared by the service
 * instance and by outside callers of startService, showResidentNotification and
 * refreshWaterNotification. onCreate and onStartCommand launch onStartForeground, which posts the
 * resident notification as the foreground one and then refreshes the water notification.
 * onCommandFallback schedules a one-minute job that repeats both refreshes and the permission
 * report, and onRunService cancels it.
 */
package com.evrorex.diet

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Process
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import be.PermissionHelper
import app.core.PushContent
import com.blankj.utilcode.util.Utils
import com.evrorex.diet.pigeon.PigeonMain
import com.evrorex.diet.pigeon.PigeonMain.PageType
import com.evrorex.diet.pigeon.PigeonMain.PushType
import com.evrorex.diet.R
import analysis.NotificationUtils
import host.PushHostType
import androidx.core.content.ContextCompat
import app.bridge.NativeMainImpl
import app.bridge.wrapSuspend
import analysis.CoroutineScopes
import analysis.FitAnalysisUtil
import analysis.FitCommonUtils
import analysis.FitSpUtils
import analysis.hourMillis
import com.blankj.utilcode.util.TimeUtils
import daemon.DaemonService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class FitNotificationService : DaemonService() {

    companion object {

        /**
         * Set from startForegroundSafely's result in onStartForeground and reset in onCreate and
         * handleEnd; startService only sends a start intent while it is false.
         */
        private var foregroundStarted = false
        /**
         * Last resident data posted while notifications were enabled; null means nothing is
         * cached, so the next comparison counts as a change.
         */
        private var residentData: PigeonMain.FitResidentData? = null
        /**
         * Epoch millis of the last resident notify attempt; once more than hourMillis has passed,
         * the notification is re-posted even if the data is unchanged.
         */
        private var lastRefreshTime = 0L

        private val TAG2 = FitNotificationService::class.java.simpleName

        /**
         * Any exception from startService, such as Android refusing a start while the app is in
         * the background, is swallowed, so the call may silently do nothing.
         */
        fun startService(context: Context) {
            if (!foregroundStarted) {
                try {
                    context.startService(Intent(context, FitNotificationService::class.java))
                } catch (e: Exception) {
                }
            }
        }

        /**
         * One thread shared by every instance; each periodic tick only launches coroutines, so the
         * thread is not held for long.
         */
        private val executor = Executors.newSingleThreadScheduledExecutor()

        /**
         * Cup icon views in display order; buildWaterNotification fills the first cups of them.
         */
        private val waterIconIds = listOf(
            R.id.iv_water_1,
            R.id.iv_water_2,
            R.id.iv_water_3,
            R.id.iv_water_4,
            R.id.iv_water_5,
            R.id.iv_water_6,
            R.id.iv_water_7,
            R.id.iv_water_8
        )

        /**
         * Starts at -1, so the first refresh with a count of 0 or more differs and posts the water
         * notification.
         */
        private var lastWaterCups: Long = -1

        /**
         * Zeroed fallback used before the main run completes and whenever the bridge gives no
         * data.
         */
        fun emptyResidentData(): PigeonMain.FitResidentData {
            return PigeonMain.FitResidentData.Builder()
                .setWorkout(0.0)
                .setWorkoutDot(true)
                .setSteps(0)
                .setCups(0)
                .build()
        }

        /**
         * Returns the empty data until NativeMainImpl.isMainRunCompleted, and also when
         * getFlutterMain returns null; otherwise the reply callback resumes the continuation and
         * that value becomes the result of wrapSuspend.
         */
        private suspend fun newResidentInfo(): PigeonMain.FitResidentData {
            if (!NativeMainImpl.isMainRunCompleted) {
                return emptyResidentData()
            }
            var cur = emptyResidentData()
            MainEngineManager.getFlutterMain()?.let {
                cur = wrapSuspend { continuation ->
                    it.queryResidentData(object : PigeonMain.FlutterMain.Reply<PigeonMain.FitResidentData> {
                        override fun reply(wrapped: PigeonMain.FitResidentData?) {
                            // A null reply is logged and resolved with cur, which at this point
                            // still holds the empty data.
                            wrapped.let {
                                if (it == null) {
                                    FitAnalysisUtil.logEvent("fit_Android_getfail_fromflutter")
                                    continuation.resume(cur)
                                } else {
                                    continuation.resume(it)
                                }
                            }
                        }
                    })
                }
            }
            return cur
        }

        /**
         * Re-posts notification 12001 when the data differs from residentData, when forced, or
         * when more than an hour has passed since lastRefreshTime; abs also covers a clock set
         * backwards. Example: same data, last refresh 30 minutes ago, force false, so nothing is
         * posted.
         */
        @SuppressLint("MissingPermission")
        private suspend fun refreshForegroundNotification(context: Context, force: Boolean) {
            val cur = newResidentInfo()
            val time = System.currentTimeMillis()
            if (isSameResidentData(
                    cur,
                    residentData
                ).not() || force || abs(time - lastRefreshTime) > hourMillis
            ) {
                // Stored before notify, so a failed notify still counts as a refresh for the
                // hourly check.
                lastRefreshTime = time
                try {
                    val notificationManager = NotificationManagerCompat.from(context)
                    notificationManager.notify(12001, buildResidentNotification(context, cur))
                    // The cache only advances while notifications are enabled, so while they are
                    // disabled a changed value keeps triggering notify on each later call.
                    if (NotificationUtils.isNotificationEnabled(context)) {
                        residentData = cur
                        saveForegroundShowTime()
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                    FitAnalysisUtil.logEvent("fit_permanent_show_fail")
                }
            }
        }

        /**
         * Drives two events from one stored timestamp, read once, so both checks use the old
         * value. Stored 09:00 yesterday and now 10:00: both events fire. Stored 06:00 today and
         * now 10:00: only fit_permanent_show fires. Stored 08:00 today: neither fires. A missing
         * key reads as 0, so both fire on the first call.
         */
        private fun saveForegroundShowTime() {
            val showTime =
                FitSpUtils.getLong("KEY_FOREGROUND_NOTIFICATION_SHOW_TIME", 0L)
            val isFirst = TimeUtils.isToday(showTime).not()
            val curTime = System.currentTimeMillis()
            if (isFirst) {
                FitAnalysisUtil.logEvent("fit_permanent_showonce")
                FitSpUtils.putLong(
                    "KEY_FOREGROUND_NOTIFICATION_SHOW_TIME",
                    System.currentTimeMillis()
                )
            }
            if (abs(curTime - showTime) > 3 * hourMillis) {
                FitAnalysisUtil.logEvent("fit_permanent_show")
                FitSpUtils.putLong(
                    "KEY_FOREGROUND_NOTIFICATION_SHOW_TIME",
                    System.currentTimeMillis()
                )
            }
        }

        /**
         * Compares the four fields one by one; a null cache never matches.
         */
        private fun isSameResidentData(
            n1: PigeonMain.FitResidentData,
            n2: PigeonMain.FitResidentData?
        ): Boolean {
            if (n2 == null) {
                return false
            }
            return n1.cups == n2.cups && n1.workout == n2.workout && n1.workoutDot == n2.workoutDot && n1.steps == n2.steps

        }

        /**
         * Runs on GlobalScope and does nothing while notifications are disabled. The count is 0
         * when the main run is not completed, when getFlutterMain returns null or when the reply
         * is null; an exception from the query ends the run without posting.
         */
        @SuppressLint("MissingPermission")
        fun refreshWaterNotification() {
            GlobalScope.launch {
                val context = Utils.getApp()
                if (NotificationUtils.isNotificationEnabled(context).not()) {
                    return@launch
                }
                val curWaterCups: Long
                try {
                    var cur = 0L
                    if (NativeMainImpl.isMainRunCompleted) {
                        MainEngineManager.getFlutterMain()?.let {
                            cur = wrapSuspend { continuation ->
                                it.getCurDrinkCount(object : PigeonMain.FlutterMain.Reply<Long> {
                                    override fun reply(wrapped: Long?) {
                                        wrapped.let {
                                            if (it == null) {
                                                FitAnalysisUtil.logEvent("fit_Android_getfail_fromflutter")
                                                continuation.resume(0L)
                                            } else {
                                                continuation.resume(it)
                                            }
                                        }
                                    }
                                })
                            }
                        }
                    }
                    curWaterCups = cur
                } catch (e: Exception) {
                    return@launch
                }
                try {
                    if (lastWaterCups == curWaterCups) {
                        return@launch
                    }
                    // Updated before notify, so a failed post is not retried until the count
                    // changes.
                    lastWaterCups = curWaterCups
                    val context = Utils.getApp()
                    val notificationManager = NotificationManagerCompat.from(context)
                    notificationManager.notify(14001, buildWaterNotification(context, lastWaterCups))
                } catch (e: Exception) {
                }
            }

        }

        /**
         * Serializes reportPermissionEveryDay runs, so calls from onStartForeground and the
         * periodic job cannot both read the old timestamp and log twice in one day.
         */
        private val mutex = Mutex()
        /**
         * Logs each permission event at most once per calendar day while that permission holds;
         * the timestamp is stored only when the event is logged.
         */
        private fun reportPermissionEveryDay() {
            CoroutineScopes.mainScope.launch {
                mutex.withLock {
                    val context = Utils.getApp()
                    if (PermissionHelper.isGranted(context, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                        val time =
                            FitSpUtils.getLong("KEY_ALERT_WINDOW_PERMISSION_REPORT", 0L)
                        val isToday = TimeUtils.isToday(time)
                        if (!isToday) {
                            FitAnalysisUtil.logEvent("fit_float_on")
                            FitSpUtils.putLong(
                                "KEY_ALERT_WINDOW_PERMISSION_REPORT",
                                System.currentTimeMillis()
                            )
                        }
                    }
                    if (NotificationUtils.isNotificationEnabled(context)) {
                        val time =
                            FitSpUtils.getLong("KEY_NOTIFY_PERMISSION_REPORT", 0L)
                        val isToday = TimeUtils.isToday(time)
                        if (!isToday) {
                            FitAnalysisUtil.logEvent("fit_notification_on")
                            FitSpUtils.putLong(
                                "KEY_NOTIFY_PERMISSION_REPORT",
                                System.currentTimeMillis()
                            )
                        }
                    }
                }
            }
        }

        /**
         * Static entry for Java callers; performs a non-forced refresh.
         */
        @JvmStatic
        fun showResidentNotificationNow() {
            showResidentNotification()
        }

        /**
         * force skips both the change check and the hourly check in refreshForegroundNotification.
         */
        fun showResidentNotification(force: Boolean = false) {
            GlobalScope.launch {
                val context = Utils.getApp()
                refreshForegroundNotification(context, force)
            }
        }

        /**
         * The layout is chosen by SDK level, with Android 12 (S) and later getting their own
         * layout. With cups = 3, icons 0 to 2 are filled and the rest are empty; 8 or more fills
         * all of them. A count of 0 or less hides fl_cup and shows ll_cup_0 instead.
         */
        fun buildWaterNotification(context: Context, cups: Long): Notification {
            val layoutId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                R.layout.notification_12_water_bar
            } else {
                R.layout.notification_water_bar
            }
            val remoteViews = RemoteViews(context.packageName, layoutId)
            val pushType = PushType.RESIDENT_WATER
            waterIconIds.forEachIndexed { index, viewId ->
                remoteViews.setImageViewResource(
                    viewId,
                    if (index < cups) R.drawable.svg_ic_water_1 else R.drawable.svg_ic_water_0
                )
            }
            if (cups <= 0) {
                remoteViews.setViewVisibility(R.id.fl_cup, View.GONE)
                remoteViews.setViewVisibility(R.id.ll_cup_0, View.VISIBLE)
            } else {
                remoteViews.setViewVisibility(R.id.fl_cup, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.ll_cup_0, View.GONE)
                
            }
            // Three states: none, full at 8 or more, and anything from 1 to 7.
            val cupIconRes = when {
                cups <= 0 -> R.drawable.svg_water_cup_0
                cups >= 8 -> R.drawable.svg_water_cup_4
                else -> R.drawable.svg_water_cup_1
            }
            remoteViews.setImageViewResource(R.id.iv_cup, cupIconRes)
            // Request code 0 gives PendingIntent request code 11001; the current count travels in
            // push_other_params under key_cur_cup.
            val pendingIntent = createPageIntent(
                context,
                pushType,
                PageType.WATER,
                0
            ) {
                it.putLong("key_cur_cup", cups)
            }
            return NotificationCompat.Builder(context, "foreground_message")
                .setColor(
                    ContextCompat.getColor(
                        context,
                        R.color.c5
                    )
                )
                .setSmallIcon(R.drawable.ic_notice)
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
                .setOngoing(true)
                .setGroup("14001")
                .setContentIntent(pendingIntent)
                .build()
        }

        /**
         * Builds an activity PendingIntent to FitMainActivity carrying source and target page
         * extras; the optional callback fills the push_other_params bundle. Intents that differ
         * only in extras match the same PendingIntent, so the offset request code (water 11001,
         * workout 11002, step 11003, cups 11004) keeps FLAG_UPDATE_CURRENT from overwriting
         * another target's extras.
         */
        private fun createPageIntent(
            context: Context,
            pushType: PushType,
            pageType: PageType,
            requestCode: Int,
            l: ((Bundle) -> Unit)? = null
        ): PendingIntent {
            val homeIntent = Intent(context, FitMainActivity::class.java)
            homeIntent.putExtra("push_host_type", PushHostType.SYS_FOREGROUND)
            homeIntent.putExtra("push_nav_from", pushType)
            homeIntent.putExtra("push_nav_to", pageType)
            homeIntent.putExtra("push_id", 11001)
            // The bundle uses the app class loader so values put by the callback can be read back
            // when the extras are unpacked.
            val params = Bundle(Utils.getApp().classLoader)
            l?.invoke(params)
            homeIntent.putExtra("push_other_params", params)
            val pendingIntent = PendingIntent.getActivity(
                context,
                11001 + requestCode,
                homeIntent,
                FitCommonUtils.applyTranslucentStatusFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )
            return pendingIntent
        }

        /**
         * The workout red dot is visible unless PushContent's last click time falls on today.
         * Calories are cut to an integer, so 123.9 shows as 123. Three separate click regions open
         * ALL_PLAN, STEP and WATER; the notification itself has no content intent.
         */
        fun buildResidentNotification(
            context: Context,
            info: PigeonMain.FitResidentData
        ): Notification {
            val remoteViews = RemoteViews(context.packageName, R.layout.notification_foreground_bar)
            val needShowWorkoutDot =
                TimeUtils.isToday(PushContent.getLastWorkoutRedDotClickTime())
            val pushType = PushType.RESIDENT
            remoteViews.setViewVisibility(
                R.id.iv_workout_dot,
                if (needShowWorkoutDot.not()) View.VISIBLE else View.INVISIBLE
            )
            remoteViews.setTextViewText(
                R.id.tv_workout,
                "${info.workout.toInt().toString()} ${context.getString(R.string.fit_permanent_txt_kcal)}"
            )
            remoteViews.setTextViewText(
                R.id.tv_cups,
                "${info.cups.toString()} ${context.getString(R.string.fit_push_btn_cups)}"
            )
            remoteViews.setTextViewText(
                R.id.tv_step,
                "${FitCommonUtils.formatCount(
                    info.steps.toFloat()
                )} ${context.getString(R.string.fit_common_txt_steps)}"
            )
            // Same three thresholds as the water notification's cup icon.
            remoteViews.setImageViewResource(
                R.id.iv_cups, when {
                    info.cups.toLong() <= 0 -> {
                        R.drawable.svg_water_cup_0
                    }

                    info.cups.toLong() >= 8 -> {
                        R.drawable.svg_water_cup_4
                    }

                    else -> {
                        R.drawable.svg_water_cup_1
                    }
                }
            )
            remoteViews.setOnClickPendingIntent(
                R.id.ll_workout,
                createPageIntent(
                    context,
                    pushType,
                    PageType.ALL_PLAN,
                    1
                )
            )
            remoteViews.setOnClickPendingIntent(
                R.id.ll_step,
                createPageIntent(
                    context,
                    pushType,
                    PageType.STEP,
                    2
                )
            )
            remoteViews.setOnClickPendingIntent(
                R.id.ll_cups,
                createPageIntent(
                    context,
                    pushType,
                    PageType.WATER,
                    3
                )
            )

            return NotificationCompat.Builder(context, "foreground_message")
                .setColor(
                    ContextCompat.getColor(
                        context,
                        R.color.c5
                    )
                )
                .setSmallIcon(R.drawable.ic_notice)
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
                .setOngoing(true)
                .setGroup("12001")
                .build()
        }

    }

    /**
     * Handle of the periodic job; null or cancelled means no job is running.
     */
    private var workFuture: ScheduledFuture<*>? = null

    /**
     * Reports whether the periodic job is active; it only computes and logs, with no side effects.
     */
    override fun tryStartOther(intent: Intent?, flags: Int, startId: Int): Boolean {
        val isWorkRunning = workFuture != null && workFuture!!.isCancelled.not()
        Log.d(TAG2, "isWorkRunning: $isWorkRunning")
        return isWorkRunning
    }

    /**
     * Always returns false.
     */
    override fun onPreStart(intent: Intent?, flags: Int, startId: Int): Boolean  {
        return false
    }

    /**
     * Returns a plain Binder that exposes no methods.
     */
    override fun onBindService(intent: Intent?, v: Void?): IBinder? {
        Log.d(TAG2, "onBind: ")
        return Binder()
    }

    override fun onUnbindService(intent: Intent?) {

    }

    /**
     * Clearing the flag lets the next startService call send a start intent again.
     */
    override fun handleEnd(intent: Intent?) {
        foregroundStarted = false
        super.handleEnd(intent)
    }

    /**
     * Schedules only when no job is active, so repeated calls do not stack jobs; the first tick
     * runs after 5 s and then every 60 s.
     */
    override fun onCommandFallback(intent: Intent?, flags: Int, startId: Int) {
        Log.d(TAG2, "startWork: ${Process.myPid()}")
        if (workFuture == null || workFuture!!.isCancelled) {
            workFuture = executor.scheduleAtFixedRate(
                {
                    refreshWaterNotification()
                    showResidentNotification()
                    reportPermissionEveryDay()
                }, 5000L, 60000L, TimeUnit.MILLISECONDS
            )
        }
    }

    /**
     * Cancels with interruption and clears the handle, so the next onCommandFallback schedules a
     * new job.
     */
    override fun onRunService(intent: Intent?, flags: Int, startId: Int) {
        workFuture?.cancel(true)
        workFuture = null
        Log.d(TAG2, "stopWork: ")
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG2, "onCreate")
        // Reset on each creation, so onStartForeground calls startForegroundSafely again for the
        // new instance.
        foregroundStarted = false
        GlobalScope.launch {
            onStartForeground(true)
        }
    }

    /**
     * Every start command re-runs onStartForeground in the background; the return value comes from
     * the base class.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        GlobalScope.launch {
            onStartForeground(false)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Reports permissions, calls startForegroundSafely once per instance, posts the real resident
     * data, then refreshes water. Only calls from onStartCommand reach restartDaemon.
     */
    private suspend fun onStartForeground(isCreated: Boolean) {
        reportPermissionEveryDay()
        if (foregroundStarted.not()) {
            foregroundStarted = startForegroundSafely()
        }
        try {
            val cur = newResidentInfo()
            // Uses id 12001, the same id refreshForegroundNotification notifies with, so later
            // refreshes update this notification in place; on success the data is cached just as a
            // refresh would cache it.
            startForeground(12001, buildResidentNotification(this, cur))
            val isEnabled = NotificationUtils.isNotificationEnabled(this)
            if (isEnabled) {
                residentData = cur
                saveForegroundShowTime()
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        refreshWaterNotification()
        if (isCreated.not()) {
            restartDaemon()
        }
    }

}
