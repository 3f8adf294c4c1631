package app.permission

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import com.blankj.utilcode.util.ImageUtils
import com.airbnb.lottie.LottieAnimationView
import com.taldevex.permissions.autostart.R

/** Shared by the guide dialogs: the click gate, the app's name and the confirm animation. */
class GuideGate private constructor() {

    private var lastClickTime: Long? = null

    /** True for a click within 500 ms of the last one let through (a double tap). */
    fun isBlocked(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime?.let { now - it < 500L } == true) return true
        lastClickTime = now
        return false
    }

    /** The app's name as the launcher shows it; empty without a context. */
    fun brandName(context: Context?): String {
        return context?.applicationInfo?.loadLabel(context.packageManager)?.toString() ?: ""
    }

    /**
     * Plays the auto-start animation with the app's icon, width x height px, as its image; returns
     * that icon.
     */
    fun loadAnimation(context: Context, view: LottieAnimationView, width: Int, height: Int): Bitmap? {
        val icon = runCatching {
            ImageUtils.scale(ImageUtils.drawable2Bitmap(context.packageManager.getApplicationIcon(context.packageName)), width, height)
        }.getOrNull()
        view.setImageAssetDelegate { icon }
        view.setAnimation(R.raw.perms_auto_start_perm)
        view.playAnimation()
        return icon
    }

    companion object {
        val instance = GuideGate()
    }
}
