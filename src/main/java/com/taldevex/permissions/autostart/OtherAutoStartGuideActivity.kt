/*
 * Shows a short hint and nothing more: the button only closes it, and this screen opens no
 * settings itself. askStart passes the tracking bundle under "intent_bundle", which onCreate
 * reports each time the activity is created.
 */
package com.taldevex.permissions.autostart

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import app.permissions.PermissionEvent
import app.permissions.binding.AutoStartGuideOtherBinding
import permission.PermissionHub

/** Hint shown over the ROM's auto-start screen (MIUI, Vivo): find the app and switch it on. */
class OtherAutoStartGuideActivity : AppCompatActivity() {

    companion object {
        fun askStart(activity: FragmentActivity, bundle: Bundle?) {
            activity.startActivity(
                Intent(activity, OtherAutoStartGuideActivity::class.java).putExtra("intent_bundle", bundle)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = AutoStartGuideOtherBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnGot.setOnClickListener { finish() }
        PermissionHub.track(PermissionEvent.perms_guide_show_autostart, intent.getBundleExtra("intent_bundle"))
    }

    /**
     * overridePendingTransition comes after super.finish so it applies to this closing transition.
     * 0 gives the returning screen no animation, and perms_anim_no is this screen's exit
     * animation. Every finish call gets this transition, including the one from the button.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.perms_anim_no)
    }
}
