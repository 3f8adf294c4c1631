/*
 * Shows a confirm dialog for the auto-start permission, with an animation. Either button stores
 * the user's choice under the auto_start_switch flag, tracks an event, posts a fragment result
 * under permission_user_check_request_key carrying permission_switch, and then dismisses. The
 * bundle given to setExtras goes with every tracked event.
 */
package app.permission.guide

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import app.permission.GuideGate
import app.permission.PermissionPrefs
import app.permission.base.BaseBindingFragment
import app.permissions.PermissionEvent
import permission.PermissionHub
import app.permissions.binding.PermUserCheckDialogBinding

class AutoStartConfirmDialog : BaseBindingFragment<PermUserCheckDialogBinding>() {
    /**
     * Passed with every tracked event; it stays null until setExtras is called.
     */
    private var resultArgs: Bundle? = null

    private var animationFrame: Bitmap? = null

    private fun onConfirmClick(view: View) {
        val ctx = context
        PermissionPrefs.writeFlag(ctx, "auto_start_switch", true)
        PermissionHub.track(PermissionEvent.perms_confirm_click_open, resultArgs)

        val result = Bundle().apply {
            putBoolean("permission_switch", true)
        }
        // Sent before dismissDialog while the fragment is still attached, because
        // parentFragmentManager throws once the fragment has no manager.
        sendResult("permission_user_check_request_key", result)

        dismissDialog()
    }

    private fun onDeclineClick(view: View) {
        val ctx = context
        PermissionPrefs.writeFlag(ctx, "auto_start_switch", false)
        PermissionHub.track(PermissionEvent.perms_confirm_click_none, resultArgs)

        val result = Bundle().apply {
            putBoolean("permission_switch", false)
        }
        sendResult("permission_user_check_request_key", result)

        dismissDialog()
    }

    override fun onPageShown() {
        PermissionHub.track(PermissionEvent.perms_confirm_show_success, resultArgs)


        // Skipped if the view binding or context is already gone; the animation is loaded at 90 by
        // 90.
        binding?.let {
            context?.let { ctx ->
                animationFrame = GuideGate.instance.loadAnimation(ctx, it.lottieView, 90, 90)
            }
        }
    }

    override fun bindListeners() {
        binding?.let {
            it.tvYes.setOnClickListener { view ->
                onConfirmClick(view)
            }
            it.tvNo.setOnClickListener { view ->
                onDeclineClick(view)
            }
        }
        // Back press is only tracked, once on its key up: no result is sent and the flag is left
        // unchanged.
        dialog?.setOnKeyListener { di, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> if (event.action == KeyEvent.ACTION_UP) {
                    PermissionHub.track(
                        PermissionEvent.perms_confirm_click_close,
                        resultArgs
                    )
                }
            }
            // Returning false leaves the key unconsumed, so the dialog's own back handling still
            // runs.
            false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the animation and drops its listeners when the view is torn down, so they do not
        // keep running against a discarded view.
        binding?.lottieView?.let { view ->
            view.cancelAnimation()
            view.removeAllAnimatorListeners()
        }
    }

    override fun inflateBinding(): PermUserCheckDialogBinding {
        return PermUserCheckDialogBinding.inflate(LayoutInflater.from(context))
    }

    fun setExtras(bundle: Bundle?) {
        resultArgs = bundle
    }

    fun sendResult(requestKey: String, result: Bundle) {
        // FragmentManager delivers this to a listener registered for requestKey, or holds it until
        // one registers.
        parentFragmentManager.setFragmentResult(requestKey, result)
    }

    companion object
}
