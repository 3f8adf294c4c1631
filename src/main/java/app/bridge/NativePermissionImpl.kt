/*
 * Serves the Dart side's permission and navigation calls. Guides are shown as fragments on the top
 * activity when it is a FragmentActivity, and are skipped otherwise. Checks read the permission
 * helpers and a stored flag. Settings screens start from the application context. NativeMainImpl
 * shares the companion functions with FROM_HOME, while this class passes FROM_MANAGER.
 */
package app.bridge

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import app.permission.PermissionPrefs
import app.permission.PermissionUtils
import app.permission.guide.AutoStartGuideFragment
import app.permission.guide.NotificationPermissionDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.evrorex.diet.pigeon.PigeonMain

/**
 * The Dart side's permission calls (NativePermission, NativeNavigate): checks, the guides (shown
 * on the top activity) and the settings screens.
 */
class NativePermissionImpl : PigeonMain.NativePermission, PigeonMain.NativeNavigate {

    companion object {
        /** from: where the guide was opened (KEY_FROM: FROM_HOME or FROM_MANAGER). */
        fun showAutoStartGuide(from: String) {
            // Nothing happens when there is no top activity or it is not a FragmentActivity,
            // because the guide needs its fragment manager.
            val activity = ActivityUtils.getTopActivity() as? FragmentActivity ?: return
            AutoStartGuideFragment().apply { setExtras(extras(from)) }
                .show(activity.supportFragmentManager, "auto_start_guide")
        }

        fun showNotificationGuide(from: String) {
            val activity = ActivityUtils.getTopActivity() as? FragmentActivity ?: return
            NotificationPermissionDialog().apply { setExtras(extras(from)) }
                .show(activity.supportFragmentManager, "notification_guide")
        }

        private fun extras(from: String) = Bundle().apply { putString("KEY_FROM", from) }

        /**
         * Starting an activity from the application context, rather than an activity, requires
         * FLAG_ACTIVITY_NEW_TASK.
         */
        private fun start(intent: Intent) {
            Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun checkAndProcess() {
        showAutoStartGuide("FROM_MANAGER")
    }

    override fun checkAndProcessNotice() {
        showNotificationGuide("FROM_MANAGER")
    }

    override fun checkNotificationPermission(): Boolean {
        return PermissionUtils.notificationsFullyEnabled(Utils.getApp())
    }

    /** The user's answer in the auto-start confirm dialog. */
    override fun checkAutoStartPermission(): Boolean {
        return PermissionPrefs.readFlag(Utils.getApp(), "auto_start_switch")
    }

    /** Also true on a phone whose ROM has no auto-start switch to turn on. */
    override fun checkHasAutoStartPermission(): Boolean {
        // Where autoStartSupported is false, the result is true without reading the flag.
        // Otherwise it equals checkAutoStartPermission.
        return !PermissionUtils.autoStartSupported(Utils.getApp()) || checkAutoStartPermission()
    }

    override fun checkNotificationPermission2(): Boolean {
        return checkNotificationPermission()
    }

    /** Asks for POST_NOTIFICATIONS on Android 13+; answers {"granted": Boolean}. */
    override fun requestNotificationPermissionApi33(result: PigeonMain.Result<MutableMap<String, Any>>) {
        val activity = ActivityUtils.getTopActivity() as? FragmentActivity
        // Below API 33, with no usable activity, or when permission is already granted, this
        // answers at once with the current state and shows no dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || activity == null || checkNotificationPermission()) {
            result.success(mutableMapOf("granted" to checkNotificationPermission()))
            return
        }
        var launcher: ActivityResultLauncher<String>? = null
        // A fresh UUID key per request lets several registrations coexist. Registering through the
        // registry, unlike registerForActivityResult, works after the activity has started, but it
        // is not tied to a lifecycle.
        launcher = activity.activityResultRegistry.register(
            "notification_permission_" + java.util.UUID.randomUUID(), ActivityResultContracts.RequestPermission()
        ) { granted ->
            launcher?.unregister()
            result.success(mutableMapOf("granted" to granted))
        }
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    override fun startNotificationSetting() {
        // If opening the notification settings screen throws, for example when no activity handles
        // the intent, the app details screen opens instead.
        try {
            start(PermissionUtils.notificationSettingsIntent(Utils.getApp()))
        } catch (e: Exception) {
            start(PermissionUtils.appDetailsIntent(Utils.getApp()))
        }
    }

    /** The app's page in the system settings, where its permissions are managed. */
    override fun toPermissionManager() {
        start(PermissionUtils.appDetailsIntent(Utils.getApp()))
    }
}
