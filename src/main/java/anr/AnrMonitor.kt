/*
 * Watches for this app becoming unresponsive by polling ActivityManager every 500 ms on its own
 * single-thread scheduler. When a stall is found, it sends an AnrReport holding the main thread's
 * stack trace. The init block fixes the process uid, the scheduler and the polling runnable. start
 * schedules that runnable, which calls checkForAnr, which hands the ActivityManager to
 * reportAnrIfAny. Every entry point returns early once ExceptionGuard disables the class, and
 * passes throwables to ExceptionGuard.handleThrowable.
 */
package anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import reports.AnrReport
import reports.AnrStore
import guard.ExceptionGuard
import sdk.SdkCore

internal object AnrMonitor {
    private val uid: Int
    private val scheduler: ScheduledExecutorService
    /**
     * Stack trace of the last report sent, shared across polls so the same stall is not reported
     * twice.
     */
    private var lastAnrMessage: String? = ""
    private val checkRunnable: Runnable

    @JvmStatic
    fun checkForAnr() {
        if (ExceptionGuard.isDisabled(AnrMonitor::class.java)) {
            return
        }
        try {
            // A failed service lookup or cast surfaces as an Exception and is dropped silently;
            // only non-Exception throwables reach the guard below.
            reportAnrIfAny(SdkCore.appContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        } catch (ignored: Exception) {
        } catch (ignored: Throwable) {
            ExceptionGuard.handleThrowable(ignored, AnrMonitor::class.java)
        }
    }

    @JvmStatic
    fun reportAnrIfAny(manager: ActivityManager?) {
        if (ExceptionGuard.isDisabled(AnrMonitor::class.java)) {
            return
        }
        try {
            if (manager != null) {
                val processes = manager.processesInErrorState
                if (processes != null) {
                    for (processError in processes) {
                        // Matches on uid rather than pid, so any process running under this app's
                        // uid in the not-responding state counts.
                        if (processError.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING && processError.uid == uid) {
                            val mainThread = Looper.getMainLooper().thread
                            val stackTrace = AnrStore.stackTrace(mainThread)
                            // While the main thread stays blocked at the same frame, each 500 ms
                            // poll yields the same trace and sends nothing. A report goes out only
                            // when the trace changes and AnrStore.isReportable accepts the thread.
                            if (stackTrace != lastAnrMessage && AnrStore.isReportable(mainThread)) {
                                lastAnrMessage = stackTrace
                                AnrReport.Builder.create(processError.shortMsg, stackTrace).send()
                            }
                        }
                    }
                }
            }
        } catch (ignored: Throwable) {
            ExceptionGuard.handleThrowable(ignored, AnrMonitor::class.java)
        }
    }

    @JvmStatic
    fun start() {
        if (ExceptionGuard.isDisabled(AnrMonitor::class.java)) {
            return
        }
        try {
            // Zero initial delay and a 500 ms period. Each call adds another periodic task, and
            // AnrReporter.start reaches this only once through its started flag.
            scheduler.scheduleAtFixedRate(checkRunnable, 0L, 500L, TimeUnit.MILLISECONDS)
        } catch (ignored: Throwable) {
            ExceptionGuard.handleThrowable(ignored, AnrMonitor::class.java)
        }
    }

    init {
        uid = Process.myUid()
        scheduler = Executors.newSingleThreadScheduledExecutor()
        checkRunnable = Runnable { checkForAnr() }
    }
}
