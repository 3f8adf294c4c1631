/*
 * Prompts the user to turn on notifications. The open button tracks a click and launches
 * notification settings for a result, falling back to the app's details screen. Shortly afterwards
 * it starts GuideUsageActivity on top. When the settings screen returns, the dialog tracks whether
 * notifications are now fully enabled and then dismisses itself. Showing the page sets a shown
 * flag and tracks an event, and both buttons are ignored while GuideGate reports blocked.
 */
package app.permission.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import app.permission.GuideGate
import app.permission.PermissionPrefs
import app.permission.PermissionUtils
import app.permission.base.BaseBindingFragment
import app.permissions.PermissionEvent
import permission.PermissionHub
import app.permissions.binding.NoticePermDialogBinding
import com.taldevex.permissions.autostart.R
import com.taldevex.permissions.autostart.guide.GuideUsageActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationPermissionDialog : BaseBindingFragment<NoticePermDialogBinding>() {
    /**
     * Extras from setExtras; passed with every tracked event and to GuideUsageActivity.
     */
    private var savedState: Bundle? = null

    // 結果の受け取り
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onNotifyResult(result)
        }

    private fun onOpenNotifyClick(view: View) {
        if (GuideGate.instance.isBlocked()) return

        PermissionHub.track(PermissionEvent.perms_click_notifiy, savedState)
        val ctx = requireContext()
        // Any throwable while building or launching the notification settings intent, such as
        // having no activity to handle it, makes the code launch the app details screen instead.
        try {
            val intent = PermissionUtils.notificationSettingsIntent(ctx)
            permissionLauncher.launch(intent)
        } catch (ignore: Throwable) {
            permissionLauncher.launch(PermissionUtils.appDetailsIntent(ctx))
        }

        val appCtx = ctx.applicationContext
        // Runs in GlobalScope, so it is not cancelled with the fragment. The guide activity is
        // launched 200 ms after the settings request, on the main thread, with the application
        // context captured beforehand; getExtras is read only when the coroutine runs.
        GlobalScope.launch {
            delay(200)
            withContext(Dispatchers.Main) {
                GuideUsageActivity.Launcher.launch(appCtx, 0, getExtras())
            }
        }
    }

    private fun onCloseNotifyClick(view: View) {
        if (GuideGate.instance.isBlocked()) return

        dismissDialog()
        PermissionHub.track(PermissionEvent.perms_click_close_notifiy, savedState)
    }

    private fun onNotifyResult(result: ActivityResult) {
        // Runs when whichever screen was launched returns; requireContext throws if the fragment
        // has been detached by then.
        if (PermissionUtils.notificationsFullyEnabled(requireContext())) {
            PermissionHub.track(
                PermissionEvent.perms_notifiy_is_allowed,
                savedState
            )
        } else {
            PermissionHub.track(
                PermissionEvent.perms_notifiy_is_not_allowed,
                savedState
            )
        }
        dismissDialog()
    }

    override fun onPageShown() {
        PermissionPrefs.writeFlag(
            context,
            "permission_guide_notice_show",
            true
        )
        PermissionHub.track(PermissionEvent.perms_show_notifiy, savedState)
    }

    override fun bindListeners() {
        binding?.let {
            // Texts are set here along with the listeners; the title and the description both take
            // the brand name as their format argument.
            it.actionOpen.setText(R.string.prems_notify_perm_btn_go_open)
            val brand = GuideGate.instance.brandName(context)
            it.permissionName.text =
                getString(R.string.prems_notify_perm_title, brand)
            it.permissionDesc.text = getString(R.string.prems_notify_perm_txt, brand)

            it.actionOpen.setOnClickListener { view ->
                onOpenNotifyClick(view)
            }
            it.actionClose.setOnClickListener { view ->
                onCloseNotifyClick(view)
            }
        }
    }

    fun getExtras(): Bundle? {
        return savedState
    }

    override fun inflateBinding(): NoticePermDialogBinding {
        return NoticePermDialogBinding.inflate(LayoutInflater.from(context))
    }

    fun setExtras(bundle: Bundle?) {
        savedState = bundle
    }
}
