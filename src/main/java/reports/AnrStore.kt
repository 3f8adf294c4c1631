package reports

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import sdk.SdkCore
import sdk.UploadResponse

/** Where ANR reports are kept (cache/instrument/anr_log_*.json) and how they are uploaded. */
object AnrStore {

    private val platformPackages = listOf(
        "java.", "javax.", "jdk.", "sun.", "dalvik.", "libcore.", "android.", "androidx.",
        "com.android.", "kotlin.", "kotlinx."
    )

    fun directory(): File = File(SdkCore.appContext().cacheDir, "instrument").apply { mkdirs() }

    /** The thread's frames as a JSON array of strings. */
    fun stackTrace(thread: Thread): String = JSONArray(thread.stackTrace.map { it.toString() }).toString()

    /** Only a thread blocked in the app's own code is reported, not one in the platform alone. */
    fun isReportable(thread: Thread): Boolean =
        thread.stackTrace.any { frame -> platformPackages.none { frame.className.startsWith(it) } }

    fun reportFiles(): Array<File> =
        directory().listFiles { file -> file.name.startsWith("anr_log_") && file.name.endsWith(".json") } ?: emptyArray()

    /** Posts {key: reports} as JSON on a background thread; the callback gets the answer. */
    fun upload(key: String, reports: JSONArray, callback: (UploadResponse) -> Unit) {
        val url = SdkCore.uploadUrl ?: return
        Thread {
            val response = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(JSONObject().put(key, reports).toString().toByteArray()) }
                UploadResponse(null, JSONObject(connection.inputStream.bufferedReader().use { it.readText() }))
            } catch (e: Exception) {
                UploadResponse(e, null)
            }
            callback(response)
        }.start()
    }
}
