/*
 * Explains why auto-start should be allowed, naming the device brand, and tracks when it is shown
 * and closed. The open button dismisses the dialog and hands the registered launcher, the host
 * activity and the extras bundle to PermissionUtils to open the settings. Both buttons do nothing
 * while GuideGate reports blocked.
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
import app.permissions.binding.AutoStartPermDialogBinding
import com.taldevex.permissions.autostart.R

class AutoStartGuideFragment : BaseBindingFragment<AutoStartPermDialogBinding>() {

    /**
     * Extras from setExtras, passed with tracked events and with the settings request.
     */
    private var savedState: Bundle? = null

    // 結果の受け取り
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onPermissionResult(it)
        }

    private fun onPermissionResult(result: ActivityResult) {
        // 結果を処理する場合
    }

    private fun onOpenSettingsClick(view: View) {
        if (GuideGate.instance.isBlocked()) return

        // The dialog is closed before the settings screen is requested.
        dismissDialog()
        val activity = requireActivity()
        PermissionUtils.openAutoStartSettingsAndGuide(
            permissionLauncher, activity, savedState
        )
    }

    private fun onCloseClick(view: View) {
        if (GuideGate.instance.isBlocked()) return

        PermissionHub.track(PermissionEvent.perms_click_close_auto, savedState)
        dismissDialog()
    }

    override fun onPageShown() {
        // Set to true each time the page is shown.
        PermissionPrefs.writeFlag(
            context, "permission_guide_auto_start_show", true
        )
        // The format argument of the description string is filled with the brand name that
        // GuideGate reports for this context.
        binding?.permissionDesc?.text = getString(
            R.string.prems_autostart_txt_content,
            GuideGate.instance.brandName(context)
        )

        // Tracked after the flag and the text are in place.
        PermissionHub.track(PermissionEvent.perms_show_auto, savedState)
    }

    override fun bindListeners() {
        binding?.let {
            it.actionOpen.setOnClickListener { view ->
                onOpenSettingsClick(view)
            }

            it.actionClose.setOnClickListener { view ->
                onCloseClick(view)
            }
        }
    }

    override fun inflateBinding(): AutoStartPermDialogBinding {
        return AutoStartPermDialogBinding.inflate(LayoutInflater.from(context))
    }

    fun setExtras(bundle: Bundle?) {
        savedState = bundle
    }
}
