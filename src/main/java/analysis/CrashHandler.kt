/*
 * Keeps some exceptions from crashing the app in two ways. Creating the handler captures the
 * current default uncaught-exception handler and, through reflection, wraps the main thread's
 * ActivityThread message handler. Errors thrown while that handler processes a message are matched
 * against fixed class names and message keywords, and matches are logged and recorded instead of
 * rethrown. As an uncaught-exception handler it records DeadSystemException and OutOfMemoryError
 * and relaunches the app, and it passes every other error to the captured default. Recording goes
 * through the shared DiagnosticsReporter and ReportClient.
 */
package analysis

import android.os.Build
import android.os.DeadSystemException
import android.os.Handler
import android.os.Message
import android.util.Log
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import app.util.ReportClient
import com.blankj.utilcode.util.Utils
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class CrashHandler : Thread.UncaughtExceptionHandler {
    /**
     * Read once, when the instance is created, so it holds whichever default handler was set
     * before this object existed.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()

    init {
        // The lambda returns true to swallow the error and false to have HandlerCallback rethrow
        // it.
        HookInstaller().installHook { error ->
            val exmList = setOf(
                "BadForegroundServiceNotificationException",
                "CannotPostForegroundServiceNotificationException",
                "ForegroundServiceDidNotStartInTimeException"
            )
            // These are matched as substrings of the message of the error or of any of its causes,
            // while the names above must equal a class's simple name exactly.
            val strList = setOf(
                "Bad notification(tag=",
                "Context.startForegroundService() did not then call Service.startForeground()",
                "can't deliver broadcast",
                "com.inmobi.media."
            )
            val res = checkIgnored(this, error, exmList, strList)
            if (res) {
                Log.e(getTag(), "hookHandleMessage: " + error.stackTraceToString())
                // 忽略一些异常，如通知不支持导致的异常。防止崩溃弹窗
                ReportClient.instance.recordException(error)
            }
            res
        }
    }

    /**
     * 检查是否只是需要统计的异常, 有的系统上通知不支持，可以忽略
     */
    private fun checkIgnored(
        handler: CrashHandler,
        e: Throwable?,
        exceptionNames: Set<String>,
        keywords: Set<String>
    ): Boolean {
        return handler.isIgnoredException(e, exceptionNames, keywords)
    }

    /**
     * Walks the cause chain recursively. It returns true as soon as one throwable's simple class
     * name is listed or its message contains a keyword, and false when the chain ends. Example: a
     * RuntimeException whose cause has the message "Bad notification(tag=x)" matches at the second
     * level.
     */
    fun isIgnoredException(
        e: Throwable?,
        exceptionNames: Set<String>,
        keywords: Set<String>
    ): Boolean {
        if (e == null) return false

        val exceptionName = e.javaClass.simpleName
        if (exceptionNames.contains(exceptionName)) {
            return true
        }

        val message = e.message
        if (message != null) {
            for (keyword in keywords) {
                if (message.contains(keyword)) {
                    return true
                }
            }
        }

        // A null cause gives null here, which compares unequal to true, so the walk ends with
        // false.
        return e.cause?.let { isIgnoredException(it, exceptionNames, keywords) } == true
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            // Only errors that handleSystemError does not take over reach the captured default; if
            // no default was set, nothing further happens.
            val handled = handleSystemError(t, e)
            if (!handled) {
                defaultHandler?.uncaughtException(t, e)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun handleSystemError(thread: Thread, throwable: Throwable): Boolean {
        Log.w(getTag(), throwable.stackTraceToString())
        // DeadSystemException exists only from API 24 (N), so the type check is skipped on older
        // releases.
        throwable.takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.N }?.let { throwable ->
            if (throwable is DeadSystemException) {
                reporter.recordThrowable(throwable)
                AppUtils.relaunchApp(true)
                return true
            }
        }
        // Example: maxMemory 512 MiB, totalMemory 300 MiB and freeMemory 100 MiB give "cur_memory:
        // 200M/512M"; both figures are truncated by integer division.
        return if (throwable is OutOfMemoryError) {
            val runtime = Runtime.getRuntime()
            val maxMemory = runtime.maxMemory()
            val freeMemory = runtime.freeMemory()
            val usedMemory = (runtime.totalMemory() - freeMemory) / (1024 * 1024)
            val msg = "cur_memory: ${usedMemory}M/${maxMemory / (1024 * 1024)}M"
            Log.d(getTag(), msg)
            ReportClient.instance.log(msg)
            reporter.recordThrowable(throwable)
            AppUtils.relaunchApp(true)
            true
        } else {
            false
        }
    }

    /**
     * Installs the interceptor as the mCallback of ActivityThread's H handler, reached through
     * private framework fields.
     */
    inner class HookInstaller {
        fun installHook(intercept: (Throwable) -> Boolean) {
            try {
                val atClass = Class.forName("android.app.ActivityThread")
                val hClass = Class.forName("android.app.ActivityThread\$H")
                // 获取ActivityThread的mH字段
                val mHField = atClass.getDeclaredField("mH").apply { isAccessible = true }
                val activityThread =
                    atClass.getDeclaredMethod("currentActivityThread").invoke(null)
                // This is the live mH instance of the current ActivityThread; the callback later
                // invokes H.handleMessage on it directly.
                val mH = mHField[activityThread]
                val oldMCallback =
                    Handler::class.java.getDeclaredField("mCallback").apply {
                        isAccessible = true
                    }
                val originalHandleMessage =
                    hClass.getMethod("handleMessage", Message::class.java)
                // Any callback already set on mH is overwritten, not chained.
                oldMCallback[mH] = HandlerCallback(mH, originalHandleMessage, intercept)

            } catch (e: Throwable) {
                e.printStackTrace()
                ReportClient.instance.log("hookHandleMessage exp -> " + e.stackTraceToString())
            }
        }

        inner class HandlerCallback(
            val receiver: Any, val original: Method, val interceptor: (Throwable) -> Boolean
        ) : Handler.Callback {
            /**
             * Handler.dispatchMessage skips the handler's own handleMessage when mCallback returns
             * true. This callback therefore runs the original through reflection itself and always
             * returns true.
             */
            override fun handleMessage(msg: Message): Boolean {
                try {
                    original.invoke(receiver, msg)
                } catch (e: Throwable) {
                    // Reflection wraps the handler's exception in InvocationTargetException, so it
                    // is unwrapped before rethrowing. The interceptor sees the wrapped form, which
                    // isIgnoredException still matches through its cause walk.
                    if (!interceptor(e)) throw (e as? InvocationTargetException)?.cause ?: e
                }
                return true
            }
        }
    }

    /**
     * Holds no state; it is shared through the companion's reporter field.
     */
    class DiagnosticsReporter {
        fun reportNativeLibs(throwable: Throwable) {
            try {
                // Writes the contents of the native library directory to the report log before
                // recording the throwable; any failure here is only printed.
                val libDir = Utils.getApp().applicationInfo.nativeLibraryDir
                val msg = if (FileUtils.isFileExists(libDir)) {
                    "so_lib_files: ${FileUtils.listFilesInDir(libDir)}"
                } else {
                    "so_lib_files:$libDir not exist"
                }
                Log.d(getTag(), msg)
                ReportClient.instance.log(msg)
                recordThrowable(throwable)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        fun recordThrowable(throwable: Throwable) {
            ReportClient.instance.recordException(throwable)
        }
    }

    companion object {
        private const val TAG = "UncaughtException"

        /**
         * JvmField exposes this as a static field to Java callers.
         */
        @JvmField
        val reporter = DiagnosticsReporter()

        fun getTag(): String {
            return TAG
        }
    }
}
