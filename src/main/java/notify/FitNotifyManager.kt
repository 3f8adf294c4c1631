package notify

/** Switch of the notification-settings hint (GuideUsageActivity mode 0); on unless turned off. */
object FitNotifyManager {

    var enabled = true

    fun isEnabled(): Boolean = enabled
}
