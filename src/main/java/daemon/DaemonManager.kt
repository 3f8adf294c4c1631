package daemon

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

/**
 * Keeps the app's resident service alive: starts it when it is not running and, when asked by
 * the running service, checks again after the interval.
 */
object DaemonManager {

    const val EXTRA_SOURCE = "daemon_source"

    private var context: Context? = null
    private var serviceClass: Class<out Service>? = null
    private var interval = 0L
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /** Set by DaemonService while an instance lives. */
    @Volatile
    internal var running = false

    @JvmStatic
    fun init(context: Context, serviceClass: Class<out Service>, interval: Long) {
        this.context = context.applicationContext ?: context
        this.serviceClass = serviceClass
        this.interval = interval
    }

    @JvmStatic
    fun startServiceIfNeeded(serviceClass: Class<out Service>, source: String) {
        val context = context ?: return
        if (running) {
            return
        }
        context.startService(Intent(context, serviceClass).putExtra(EXTRA_SOURCE, source))
    }

    /** Checks again after the interval that the service still runs. */
    internal fun scheduleRestart() {
        val serviceClass = serviceClass ?: return
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ startServiceIfNeeded(serviceClass, "restart") }, interval)
    }
}
