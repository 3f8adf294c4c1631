/*
 * Builds intents that open notification settings, app details and per-brand auto-start screens,
 * and runs the auto-start guidance flow. Each brand's intent method walks its paired package and
 * activity lists by index. It returns the first candidate that resolveExportedActivity accepts, or
 * else a generic settings intent. openAutoStartSettingsAndGuide chooses a branch from RomBrand,
 * launches a settings screen and a guide screen, records events through PermissionHub, and then
 * shows AutoStartConfirmDialog. notificationsFullyEnabled checks both the app-level switch and
 * each channel's importance.
 */
package app.permission

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.permission.guide.AutoStartConfirmDialog
import app.permissions.PermissionEvent
import permission.PermissionHub
import com.taldevex.permissions.autostart.HWAutoStartGuideActivity
import com.taldevex.permissions.autostart.OppoAutoStartGuideActivity
import com.taldevex.permissions.autostart.OtherAutoStartGuideActivity
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object PermissionUtils {

    /**
     * Null until autoStartSupported first runs, and then holds that result for the rest of the
     * object's life. It is public, so setting it back to null forces a recheck.
     */
    var autoStartCache: Boolean? = null

    fun autoStartSupported(context: Context): Boolean {
        // The result is computed once, on the first call, from the four RomBrand checks and reused
        // afterwards.
        if (autoStartCache == null) {
            autoStartCache = RomBrand.isMiui() || RomBrand.isVivo() || RomBrand.isOppo() || RomBrand.isHuawei()
        }
        return autoStartCache!!
    }

    /**
     * On API 26 and above this always returns the standard per-app notification settings intent.
     * Below that, the isMiui branch tries one specific settings component and uses it only if it
     * resolves to an exported activity.
     */
    fun notificationSettingsIntent(context: Context): Intent {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent()
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            return intent
        } else if (RomBrand.isMiui()) {
            var nameComp = ComponentName(
                "com.android.settings",
                "com.android.settings.Settings\$NotificationFilterActivity"
            )
            var intent = Intent()
            intent.component = nameComp
            intent.putExtra("packageName", context.packageName)
            intent.putExtra(
                "appName",
                context.applicationInfo.loadLabel(context.packageManager)
            )
            if (resolveExportedActivity(context, intent) != null) {
                return intent
            }
        }
        // Reached on pre-O devices, including isMiui devices whose component did not resolve. It
        // passes the package name and uid as string-keyed extras.
        val intent = Intent()
        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        intent.putExtra("app_package", context.packageName)
        intent.putExtra("app_uid", context.applicationInfo.uid)
        return intent
    }

    /**
     * The lint suppression silences the permission check for killBackgroundProcesses. Any
     * exception it throws is printed and swallowed. On isMiui devices below API 23 the other
     * package is targeted.
     */
    @SuppressLint("MissingPermission")
    fun killBackgroundSettings(context: Context) {
        var packagename = "com.android.settings"
        if (RomBrand.isMiui() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            packagename = "com.miui.securitycenter"
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        try {
            am.killBackgroundProcesses(packagename)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Tries each oppoPackages/oppoActivities pair in order and returns the first exported match.
     * If none matches, it returns this package's app details screen with NEW_TASK set.
     */
    fun oppoAutoStartIntent(context: Context): Intent {
        for (i in oppoPackages.indices) {
            val comp = ComponentName(oppoPackages[i], oppoActivities[i])
            val intent = Intent()
            intent.component = comp
            if (resolveExportedActivity(context, intent) != null) {
                return intent
            }
        }
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", context.packageName, null)
        return intent
    }

    /**
     * Each candidate sets both an explicit component and an action equal to the package string,
     * and passes this app's package under "packagename". If no candidate resolves, the top-level
     * settings screen is returned.
     */
    fun vivoAutoStartIntent(activity: Activity): Intent {
        for (i in vivoPackages.indices) {
            val comp = ComponentName(vivoPackages[i], vivoActivities[i])
            val intent = Intent()
            intent.component = comp
            intent.action = vivoPackages[i]
            intent.putExtra("packagename", activity.packageName)
            if (resolveExportedActivity(activity, intent) != null) {
                return intent
            }
        }
        return Intent(Settings.ACTION_SETTINGS)
    }

    /**
     * Opens the system app-info page, with data of the form package:<packageName>. It is the
     * fallback when launching a brand-specific intent throws.
     */
    fun appDetailsIntent(context: Context): Intent {
        val localIntent = Intent()
        localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        localIntent.addCategory(Intent.CATEGORY_DEFAULT)
        localIntent.data = Uri.parse("package:" + context.packageName)
        return localIntent
    }

    fun huaweiAutoStartIntent(context: Context): Intent {
        // Lower-casing with Locale.ROOT keeps the substring match independent of the device
        // locale; Turkish dotless i is the classic case.
        if (Build.MANUFACTURER.lowercase(Locale.ROOT).contains("honor")) {
            for (i in huaweiActivities.indices) {
                val nameComp = ComponentName(huaweiPackages[i], huaweiActivities[i])
                val intent = Intent()
                intent.component = nameComp
                if (resolveExportedActivity(context, intent) != null) {
                    return intent
                }
            }
        } else {
            // Non-Honor devices skip the Honor-only first entry.
            for (i in 1 until huaweiActivities.size) {
                val nameComp = ComponentName(huaweiPackages[i], huaweiActivities[i])
                val intent = Intent()
                intent.component = nameComp
                if (resolveExportedActivity(context, intent) != null) {
                    return intent
                }
            }
        }
        // Reached when no candidate resolves to an exported activity.
        return Intent(Settings.ACTION_SETTINGS)
    }

    /**
     * There is only one candidate pair. If it is missing or not exported, the top-level settings
     * screen is returned.
     */
    fun miuiAutoStartIntent(context: Context): Intent {
        for (i in miuiPackages.indices) {
            val nameComp = ComponentName(miuiPackages[i], miuiActivities[i])
            val intent = Intent()
            intent.component = nameComp
            if (resolveExportedActivity(context, intent) != null) {
                return intent
            }
        }
        return Intent(Settings.ACTION_SETTINGS)
    }

    /**
     * Returns the same intent when it resolves, among CATEGORY_DEFAULT matches, to an exported
     * activity, and null otherwise, logging which check failed. The exported check matters because
     * starting another app's non-exported activity throws SecurityException.
     */
    fun resolveExportedActivity(context: Context, intent: Intent): Intent? {
        val info = intent.resolveActivityInfo(
            context.packageManager,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        return if (info != null && info.exported) {
            intent
        } else {
            if (info == null) {
                Log.d("prems", "no activity matched")
            } else if (!info.exported) {
                Log.d("prems", "has activity but not exported")
            }
            null
        }
    }

    /**
     * Set by openAutoStartSettingsAndGuide to a label for the branch taken. It keeps its previous
     * value when no branch matches.
     */
    var brand = ""

    /**
     * The isMiui and isVivo branches launch a settings screen through launcher and then start
     * OtherAutoStartGuideActivity. The isHuawei branch starts only its own guide. The isOppo
     * branch starts OppoAutoStartGuideActivity directly, without resultArgs.
     */
    fun openAutoStartSettingsAndGuide(
        launcher: ActivityResultLauncher<Intent>,
        activity: FragmentActivity,
        resultArgs: Bundle?,
    ) {
        // Stays false when no RomBrand branch matches, or when a throw happens before a branch
        // sets it, and in that case perms_guide_show_none is tracked.
        var hasGuide = false
        try {
            if (RomBrand.isMiui()) {
                brand = "MI"

                try {
                    launcher.launch(miuiAutoStartIntent(activity))
                } catch (e: Exception) {
                    // If the launch throws, for example with ActivityNotFoundException, the app
                    // details screen is launched instead. A second throw escapes to the outer
                    // catch, so hasGuide stays false.
                    launcher.launch(appDetailsIntent(activity))
                }
                // Runs in the activity's lifecycleScope, so the delayed guide start is cancelled
                // if the activity is destroyed within the 200 ms.
                activity.lifecycleScope.launch {
                    delay(200L)
                    OtherAutoStartGuideActivity.askStart(
                        activity,
                        resultArgs,
                    )
                }
                hasGuide = true
            } else if (RomBrand.isHuawei()) {
                brand = "HUAWEI"
                HWAutoStartGuideActivity.askStart(
                    activity,
                    resultArgs,
                )
                hasGuide = true
            } else if (RomBrand.isVivo()) {
                brand = "VIVO"
                try {
                    launcher.launch(vivoAutoStartIntent(activity))
                } catch (e: Exception) {
                    launcher.launch(appDetailsIntent(activity))
                }
                // Same delayed guide start as the isMiui branch.
                activity.lifecycleScope.launch {
                    delay(200L)
                    OtherAutoStartGuideActivity.askStart(
                        activity,
                        resultArgs,
                    )
                }
                hasGuide = true
            } else if (RomBrand.isOppo()) {
                brand = "OPPO"
                val intent = Intent(activity, OppoAutoStartGuideActivity::class.java)
                activity.startActivity(intent)
                hasGuide = true
            }
        } catch (e: Throwable) {

        }
        if (!hasGuide) {
            PermissionHub.track(
                PermissionEvent.perms_guide_show_none,
                resultArgs,
            )
        }
        // Tracked on every call, whatever branch ran.
        PermissionHub.track(
            PermissionEvent.perms_click_auto,
            resultArgs,
        )

        // The confirm dialog is shown after every attempt. If show throws, for example because the
        // fragment manager has already saved state, perms_confirm_show_none is tracked instead.
        try {
            val dialog = AutoStartConfirmDialog().apply {
                setExtras(resultArgs)
            }
            dialog.show(activity.supportFragmentManager, "check")
        } catch (e: Throwable) {
            PermissionHub.track(
                PermissionEvent.perms_confirm_show_none,
                resultArgs
            )
        }
    }


    /**
     * Index-aligned with huaweiActivities, and both lists must keep the same length, or the lookup
     * loop goes out of bounds. Index 0 is tried only when the manufacturer substring matches.
     */
    val huaweiPackages = arrayListOf(
        "com.hihonor.systemmanager",
        "com.hihonor.systemmanager",
        "com.huawei.systemmanager",
        "com.huawei.systemmanager",
    )

    val huaweiActivities = arrayListOf(
        "com.hihonor.systemmanager.appcontrol.activity.StartupAppControlActivity",
        "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity",
        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
        "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity",
    )
    /**
     * Single pair for miuiAutoStartIntent, aligned with miuiActivities.
     */
    val miuiPackages = arrayListOf("com.miui.securitycenter")

    val miuiActivities = arrayListOf("com.miui.permcenter.autostart.AutoStartManagementActivity")
    /**
     * Tried in order by vivoAutoStartIntent. The last three entries share one package and differ
     * only in activity, and the list must stay aligned with vivoActivities.
     */
    val vivoPackages = arrayListOf(
        "com.vivo.permissionmanager",
        "com.iqoo.secure",
        "com.iqoo.secure",
        "com.iqoo.secure",
    )

    val vivoActivities = arrayListOf(
        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity",
        "com.iqoo.secure.safeguard.SoftPermissionDetailActivity",
        "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity",
        "com.iqoo.secure.MainActivity",
    )
    /**
     * Five pairs tried in order by oppoAutoStartIntent. The list must stay index-aligned with
     * oppoActivities.
     */
    val oppoPackages = arrayListOf(
        "com.coloros.safecenter",
        "com.coloros.safecenter",
        "com.oppo.safe",
        "com.coloros.oppoguardelf",
        "com.coloros.safecenter",
    )

    val oppoActivities = arrayListOf(
        "com.coloros.safecenter.startupapp.StartupAppListActivity",
        "com.coloros.safecenter.permission.startup.StartupAppListActivity",
        "com.oppo.safe.permission.startup.StartupAppListActivity",
        "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity",
        "com.coloros.privacypermissionsentry.PermissionTopActivity",
    )

    /**
     * Returns false for a null context or when the app-level switch is off. Below API 26 only that
     * switch counts.
     */
    fun notificationsFullyEnabled(context: Context?): Boolean {
        if (context == null) return false
        val noti = NotificationManagerCompat.from(context)
        if (!noti.areNotificationsEnabled()) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val channels = noti.notificationChannels
                // True only if no channel is IMPORTANCE_NONE; with zero channels, all{} returns
                // true. A throw while reading channels yields false.
                return channels.all { it.importance != NotificationManager.IMPORTANCE_NONE }
            } catch (e: Exception) {
                return false
            }
        }
        return true
    }
}
