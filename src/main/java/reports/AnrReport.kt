package reports

import com.blankj.utilcode.util.AppUtils
import java.io.File
import org.json.JSONObject

/** One ANR: its reason, the main thread's stack and when it happened, kept as a JSON file. */
class AnrReport private constructor(private val file: File, private val json: JSONObject) {

    val isSendable: Boolean
        get() = json.has("callstack") && json.has("timestamp")

    /** Newer reports first. */
    fun compareWith(other: AnrReport): Int = other.json.optLong("timestamp").compareTo(json.optLong("timestamp"))

    /** Stores the report until it is uploaded. */
    fun send() {
        file.writeText(json.toString())
    }

    fun delete() {
        file.delete()
    }

    override fun toString(): String = json.toString()

    object Builder {
        fun create(cause: String?, stackTrace: String): AnrReport {
            val now = System.currentTimeMillis()
            val json = JSONObject()
                .put("app_version", AppUtils.getAppVersionName())
                .put("reason", cause)
                .put("callstack", stackTrace)
                .put("timestamp", now / 1000)
                .put("type", "ANRReport")
            return AnrReport(File(AnrStore.directory(), "anr_log_$now.json"), json)
        }

        fun fromFile(file: File): AnrReport =
            AnrReport(file, runCatching { JSONObject(file.readText()) }.getOrDefault(JSONObject()))
    }
}
