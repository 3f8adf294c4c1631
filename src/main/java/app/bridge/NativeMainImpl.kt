package app.bridge

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AppCompatDelegate
import analysis.FitAnalysisUtil
import analysis.FitCommonUtils
import analytics.AnalyticsCore
import com.appsflyer.AppsFlyerLib
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.evrorex.diet.FitNotificationService
import com.evrorex.diet.R
import com.evrorex.diet.pigeon.PigeonMain

/**
 * The native side of the Dart app's NativeMain calls.
 */
class NativeMainImpl : PigeonMain.NativeMain {

    companion object {
        /** Set once the Dart side reports that its main run is complete. */
        @JvmStatic
        var isMainRunCompleted = false
            private set

        /** Activities the Dart side wants left out of foreground tracking (blacklist). */
        @JvmStatic
        var filteredActivities: List<String> = emptyList()
            private set

        /** The pages that the last blacklist added to the analytics skip set (built-ins excluded). */
        private var addedSkips: List<String> = emptyList()

        /** The native ad layouts, in PigeonMain.AdLayoutType order (TYPE1 first). */
        private val adLayouts = listOf(
            R.layout.om_native_ad_type1, R.layout.om_native_ad_type2, R.layout.om_native_ad_type3,
            R.layout.om_native_ad_type4, R.layout.om_native_ad_type5, R.layout.om_native_ad_type6,
            R.layout.om_native_ad_type7, R.layout.om_native_ad_type8, R.layout.om_native_ad_type9,
            R.layout.om_native_ad_type10, R.layout.om_native_ad_type11
        )
    }

    override fun onCustomEvent(event: String, json: String?) {
        FitAnalysisUtil.logEvent(event, json)
    }

    /** isReport (the Dart side's fa_event): whether Firebase Analytics gets the event too. */
    override fun onEvent(event: String, json: String?, isReport: Boolean) {
        FitAnalysisUtil.logEvent(event, json, isReport)
    }

    override fun onFirebaseEvent(event: String, adCode: String?) {
        if (adCode.isNullOrEmpty()) {
            FitAnalysisUtil.logEvent(event)
        } else {
            FitAnalysisUtil.logEventWithAppendId(event, adCode)
        }
    }

    override fun reportAFEvent(event: String, map: Map<String, Any>?) {
        AppsFlyerLib.getInstance().logEvent(Utils.getApp(), event, map)
    }

    override fun reportAppsFlyerFcmToken(token: String) {
        AppsFlyerLib.getInstance().updateServerUninstallToken(Utils.getApp(), token)
    }

    override fun bindStatisticsUserId(userId: String) {
        FitAnalysisUtil.setUserId(userId)
    }

    /** Opens the system screen that allows drawing over other apps (the push float window). */
    override fun showFloatWindowPermissionGuide() {
        val app = Utils.getApp()
        app.startActivity(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + app.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun showActivePermissionGuide() {
        NativePermissionImpl.showAutoStartGuide("FROM_HOME")
    }

    override fun showNotifyPermissionGuide() {
        NativePermissionImpl.showNotificationGuide("FROM_HOME")
    }

    override fun refreshWaterNotification() {
        FitNotificationService.refreshWaterNotification()
    }

    override fun mainRunComplete() {
        isMainRunCompleted = true
    }

    override fun configsParameter(): Map<String, String> {
        return mapOf("channel" to FitCommonUtils.getChannelName())
    }

    /** The native screens follow the Dart theme; null follows the system. */
    override fun notifyThemeColor(isDarkMode: Boolean?) {
        AppCompatDelegate.setDefaultNightMode(
            when (isDarkMode) {
                true -> AppCompatDelegate.MODE_NIGHT_YES
                false -> AppCompatDelegate.MODE_NIGHT_NO
                null -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }

    /** Each AdLayoutType's index mapped to its layout id. */
    override fun getAllAdLayoutId(): Map<Long, Long> {
        return PigeonMain.AdLayoutType.values().associate { it.index.toLong() to getAdLayoutId(it) }
    }

    override fun getAdLayoutId(type: PigeonMain.AdLayoutType): Long {
        return adLayouts[type.index].toLong()
    }

    /** The texts of the resident notification follow the new language. */
    override fun onSwitchLang() {
        FitNotificationService.showResidentNotification(true)
    }

    override fun isForeground(): Boolean {
        return AppUtils.isAppForeground()
    }

    override fun blacklist(list: List<String>) {
        val skips = AnalyticsCore.getInstance().skipActivities
        skips.removeAll(addedSkips.toSet())
        filteredActivities = list.toList()
        addedSkips = list.filter { skips.add(it) }
    }

    override fun getFilterForegroundActivity(): List<String> {
        return filteredActivities
    }

    /** Opens the store's page of the app's subscriptions. */
    override fun jumpPayStore() {
        val app = Utils.getApp()
        app.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package=" + app.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
