package daemon

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

/**
 * Keeps the app's resident service alive: from init on, checks every interval that the service
 * runs and starts it when it does not; the running service's restartDaemon starts the count anew.
 */
object DaemonManager {

    const val EXTRA_SOURCE = "daemon_source"

    private var context: Context? = null
    private var serviceClass: Class<out Service>? = null
    private var interval = 0L
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val check = object : Runnable {
        override fun run() {
            try {
                serviceClass?.let { startServiceIfNeeded(it, "restart") }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            handler.postDelayed(this, interval)
        }
    }

    /** Set by DaemonService while an instance lives. */
    @Volatile
    internal var running = false

    @JvmStatic
    fun init(context: Context, serviceClass: Class<out Service>, interval: Long) {
        this.context = context.applicationContext ?: context
        this.serviceClass = serviceClass
        this.interval = interval
        scheduleRestart()
    }

    @JvmStatic
    fun startServiceIfNeeded(serviceClass: Class<out Service>, source: String) {
        val context = context ?: return
        if (running) {
            return
        }
        context.startService(Intent(context, serviceClass).putExtra(EXTRA_SOURCE, source))
    }

    /** Checks after the interval, and every interval from then on, that the service still runs. */
    internal fun scheduleRestart() {
        serviceClass ?: return
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(check, interval)
    }
}
