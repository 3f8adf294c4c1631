package app.util

import android.util.Log

/**
 * The crash reporter's client: non-fatal exceptions and the log lines that explain them.
 */
class ReportClient private constructor() {

    companion object {
        private const val TAG = "ReportClient"

        @JvmStatic
        val instance = ReportClient()
    }

    fun recordException(throwable: Throwable) {
        Log.e(TAG, "non-fatal", throwable)
    }

    fun log(message: String) {
        Log.i(TAG, message)
    }
}
