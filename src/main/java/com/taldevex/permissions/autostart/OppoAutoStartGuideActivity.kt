/*
 * Shows the app's own icon and a name from GuideGate, so the user can spot the entry in the
 * startup list. The button then opens that list and closes the guide. There is no launcher helper
 * here, so the tracking bundle is read from the "intent_bundle" extra, and getBundleExtra gives
 * null when the starter put none.
 */
package com.taldevex.permissions.autostart

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.permission.GuideGate
import app.permission.PermissionUtils
import app.permissions.PermissionEvent
import app.permissions.binding.AutoStartGuideOppoBinding
import permission.PermissionHub

/** Oppo: shows the app's icon and name to look for, then "Got it" opens the startup list. */
class OppoAutoStartGuideActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = AutoStartGuideOppoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ivAppIcon.setImageDrawable(packageManager.getApplicationIcon(packageName))
        binding.tvAppName.text = GuideGate.instance.brandName(this)
        binding.btnGot.setOnClickListener {
            startActivity(PermissionUtils.oppoAutoStartIntent(this))
            finish()
        }
        PermissionHub.track(PermissionEvent.perms_guide_show_autostart, intent.getBundleExtra("intent_bundle"))
    }
}
