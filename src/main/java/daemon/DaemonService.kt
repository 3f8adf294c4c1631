package daemon

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat

/**
 * A resident service run by DaemonManager. Each start command goes first to tryStartOther and
 * onPreStart; when neither takes it, onCommandFallback starts the work. onRunService stops the
 * work when the service ends.
 */
open class DaemonService : Service() {

    open fun tryStartOther(intent: Intent?, flags: Int, startId: Int): Boolean = false

    open fun onPreStart(intent: Intent?, flags: Int, startId: Int): Boolean = false

    open fun onBindService(intent: Intent?, v: Void?): IBinder? = null

    open fun onUnbindService(intent: Intent?) {
    }

    open fun handleEnd(intent: Intent?) {
        onRunService(intent, 0, 0)
        stopSelf()
    }

    open fun onCommandFallback(intent: Intent?, flags: Int, startId: Int) {
    }

    open fun onRunService(intent: Intent?, flags: Int, startId: Int) {
    }

    override fun onCreate() {
        super.onCreate()
        DaemonManager.running = true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!tryStartOther(intent, flags, startId) && !onPreStart(intent, flags, startId)) {
            onCommandFallback(intent, flags, startId)
        }
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = onBindService(intent, null)

    override fun onUnbind(intent: Intent?): Boolean {
        onUnbindService(intent)
        return super.onUnbind(intent)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        handleEnd(rootIntent)
    }

    override fun onDestroy() {
        onRunService(null, 0, 0)
        DaemonManager.running = false
        super.onDestroy()
    }

    /** Puts the service in the foreground with a plain notification; false when that fails. */
    fun startForegroundSafely(): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_MIN)
                )
            }
            val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .build()
            startForeground(NOTIFICATION_ID, notification)
            true
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }

    /** Asks DaemonManager to check again after its interval that the service runs. */
    fun restartDaemon() {
        DaemonManager.scheduleRestart()
    }

    companion object {
        private const val CHANNEL_ID = "daemon"
        private const val NOTIFICATION_ID = 12001
    }
}
