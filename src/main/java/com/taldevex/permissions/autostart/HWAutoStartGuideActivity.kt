/*
 * Shows a vendor-specific guide explaining how to allow auto-launch. askStart launches it with an
 * optional tracking bundle under "intent_bundle". onCreate inflates the layout and reports the
 * guide as shown with that bundle. The button hands over to the intent PermissionUtils builds,
 * then closes this screen.
 */
package com.taldevex.permissions.autostart

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import app.permission.PermissionUtils
import app.permissions.PermissionEvent
import app.permissions.binding.AutoStartGuideHwBinding
import permission.PermissionHub

/** Huawei/Honor: shows how to allow auto-launch, then "Got it" opens the startup manager. */
class HWAutoStartGuideActivity : AppCompatActivity() {

    companion object {
        fun askStart(activity: FragmentActivity, bundle: Bundle?) {
            activity.startActivity(
                Intent(activity, HWAutoStartGuideActivity::class.java).putExtra("intent_bundle", bundle)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = AutoStartGuideHwBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnGot.setOnClickListener {
            // finish runs right after startActivity, so leaving the settings screen returns past
            // this guide rather than back to it.
            startActivity(PermissionUtils.huaweiAutoStartIntent(this))
            finish()
        }
        PermissionHub.track(PermissionEvent.perms_guide_show_autostart, intent.getBundleExtra("intent_bundle"))
    }
}
