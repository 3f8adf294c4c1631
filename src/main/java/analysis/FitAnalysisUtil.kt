package analysis

import android.content.Context
import android.os.Bundle
import analytics.AnalyticsCore
import analytics.EventConfig
import app.analytics.CustomEvent
import json.JsonParams
import com.blankj.utilcode.util.Utils
import com.evrorex.diet.R
import com.evrorex.diet.pigeon.PigeonMain
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject

/**
 * The app's analytics events: logged to Firebase Analytics and uploaded by the app's analytics SDK
 * (AnalyticsCore) to the address EventConfig holds.
 */
object FitAnalysisUtil {

    private var analytics: FirebaseAnalytics? = null

    private fun analytics(): FirebaseAnalytics =
        analytics ?: FirebaseAnalytics.getInstance(Utils.getApp()).also { analytics = it }

    fun initAnalysis(context: Context) {
        analytics = FirebaseAnalytics.getInstance(context)
        // The upload server and the app's id and key there, from the app's settings, before init
        // sends the first start's install report.
        EventConfig.getInstance().setUrl(context.getString(R.string.analytics_upload_url))
        EventConfig.getInstance().setAppId(context.getString(R.string.analytics_app_id).toInt())
        EventConfig.getInstance().setAppKey(context.getString(R.string.analytics_app_key))
        AnalyticsCore.getInstance().init(context)
        EventConfig.getInstance().setChannel(FitCommonUtils.getChannelName())
    }

    fun logEvent(event: String) {
        analytics().logEvent(event, null)
        AnalyticsCore.getInstance().sendEvent(CustomEvent(event, null))
    }

    /** Logs event_id, e.g. fit_push_float_show_12. */
    fun logEventWithAppendId(event: String, id: String) {
        logEvent("${event}_$id")
    }

    /** Logs the event with the behaviour that happened under it. */
    fun logSubBehavior(event: String, behavior: String) {
        analytics().logEvent(event, Bundle().apply { putString("sub_behavior", behavior) })
        AnalyticsCore.getInstance().reportSubBehavior(event, behavior, null, true)
    }

    /**
     * Logs an event of the Dart side; json, a JSON object, gives its parameters (numbers and
     * booleans stay so in the upload); toFirebase false keeps it from Firebase Analytics.
     */
    fun logEvent(event: String, json: String?, toFirebase: Boolean = true) {
        val obj = json?.let { JSONObject(it) }
        if (toFirebase) analytics().logEvent(event, obj?.let { o ->
            Bundle().apply {
                o.keys().forEach {
                    when (val v = o.get(it)) {
                        is Double -> putDouble(it, v)
                        is Number -> putLong(it, v.toLong())
                        else -> putString(it, v.toString())
                    }
                }
            }
        })
        AnalyticsCore.getInstance().sendEvent(CustomEvent(event, obj?.let { o ->
            JsonParams().apply {
                o.keys().forEach {
                    when (val v = o.get(it)) {
                        is Number -> putNumber(it, v)
                        is Boolean -> putBoolean(it, v)
                        else -> putString(it, v.toString())
                    }
                }
            }
        }))
    }

    fun setUserId(userId: String) {
        analytics().setUserId(userId)
        EventConfig.getInstance().setUserId(userId)
    }

    fun mapPushType(pushType: PigeonMain.PushType): String {
        return pushType.index.toString()
    }
}
