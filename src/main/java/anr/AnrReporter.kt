/*
 * Starts ANR handling once per process: stored ANR reports are uploaded when the SDK allows it,
 * then AnrMonitor polling begins. Report files come from AnrStore and are filtered to sendable
 * ones, then ordered with compareReports. At most five go up as one JSONArray. onUploadResponse
 * deletes exactly those five, and only after a successful reply, so the rest stay on disk for a
 * later start. Every method returns early once ExceptionGuard disables the class.
 */
package anr

import com.facebook.internal.Utility
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import reports.AnrReport
import reports.AnrStore
import org.json.JSONArray
import org.json.JSONException
import guard.ExceptionGuard
import sdk.SdkCore
import sdk.UploadResponse

object AnrReporter {
    private val started = AtomicBoolean(false)

    @JvmStatic
    @Synchronized
    fun start() {
        if (ExceptionGuard.isDisabled(AnrReporter::class.java)) {
            return
        }
        try {
            // getAndSet turns every call after the first into a no-op, so the upload and the
            // monitor start happen once per process.
            if (started.getAndSet(true)) {
                return
            }
            if (SdkCore.isAnrUploadEnabled()) {
                sendReports()
            }
            AnrMonitor.start()
        } catch (ignored: Throwable) {
            ExceptionGuard.handleThrowable(ignored, AnrReporter::class.java)
        }
    }

    @JvmStatic
    fun sendReports() {
        if (ExceptionGuard.isDisabled(AnrReporter::class.java)) {
            return
        }
        try {
            if (Utility.isDataProcessingRestricted) {
                return
            }
            val anrFiles = AnrStore.reportFiles()
            val reports: MutableList<AnrReport> = ArrayList(anrFiles.size)
            for (f in anrFiles) {
                reports.add(AnrReport.Builder.fromFile(f))
            }
            val sendable: MutableList<AnrReport> = ArrayList()
            for (report in reports) {
                if (report.isSendable) {
                    sendable.add(report)
                }
            }
            // The order comes from AnrReport.compareWith, and the first five after sorting are the
            // ones uploaded and later deleted.
            sendable.sortWith { a, b -> compareReports(a, b) }
            val params = JSONArray()
            // With eight sendable reports, indices 0 to 4 go into params and the other three wait
            // for a later upload.
            for (i in 0 until min(sendable.size, 5)) {
                params.put(sendable.get(i))
            }
            // The callback is given only the reports that were put into the upload.
            AnrStore.upload(
                "anr_reports",
                params
            ) { response -> onUploadResponse(sendable.take(5), response) }
        } catch (ignored: Throwable) {
            ExceptionGuard.handleThrowable(ignored, AnrReporter::class.java)
        }
    }

    @JvmStatic
    fun onUploadResponse(reports: List<AnrReport>, response: UploadResponse) {
        if (ExceptionGuard.isDisabled(AnrReporter::class.java)) {
            return
        }
        try {
            if (response.error() == null) {
                val jsonObject = response.body()
                // A body without a success key makes getBoolean throw JSONException, which is
                // swallowed below and leaves every file in place. A null body gives null and also
                // deletes nothing.
                val success = jsonObject?.getBoolean("success")
                if (success == true) {
                    for (report in reports) {
                        report.delete()
                    }
                }
            }
        } catch (ignored: JSONException) {
        } catch (ignored: Throwable) {
            ExceptionGuard.handleThrowable(ignored, AnrReporter::class.java)
        }
    }

    @JvmStatic
    fun compareReports(report1: AnrReport, report2: AnrReport): Int {
        if (ExceptionGuard.isDisabled(AnrReporter::class.java)) {
            return 0
        }
        try {
            return report1.compareWith(report2)
        } catch (ignored: Throwable) {
            ExceptionGuard.handleThrowable(ignored, AnrReporter::class.java)
        }
        return 0
    }
}
