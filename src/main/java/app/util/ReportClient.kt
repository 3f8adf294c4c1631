package app.util

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The crash reporter's client: non-fatal exceptions and the log lines that explain them, handed to
 * Firebase Crashlytics.
 */
class ReportClient private constructor() {

    companion object {
        @JvmStatic
        val instance = ReportClient()
    }

    fun recordException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    fun log(message: String) {
        FirebaseCrashlytics.getInstance().log(message)
    }
}
