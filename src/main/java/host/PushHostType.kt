package host

/**
 * Where a push that opens the app was shown: the resident notification, the popup activity, the
 * float window or a media push notification. Sent in the "push_host_type" extra.
 */
enum class PushHostType {
    SYS_FOREGROUND,
    ACTIVITY,
    FLOAT_WINDOW,
    MEDIA
}
