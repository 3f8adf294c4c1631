package app.notification.push

/** The category a push message belongs to. */
enum class Priority {
    IMPOTENT
}
