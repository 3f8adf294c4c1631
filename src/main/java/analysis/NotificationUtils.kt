/*
 * Reports notifications as enabled only when the app-level switch is on and, from Android 8, no
 * channel is set to IMPORTANCE_NONE; an app with no channels counts as enabled.
 */
package analysis

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

object NotificationUtils {

    fun isNotificationEnabled(context: Context): Boolean {
        val manager = NotificationManagerCompat.from(context)
        return if (manager.areNotificationsEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channels = manager.notificationChannels
                for (channel in channels) {
                    if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                        return false
                    }
                }
            }
            true
        } else {
            false
        }
    }
}
