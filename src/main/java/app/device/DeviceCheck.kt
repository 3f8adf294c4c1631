package app.device

import android.os.Build

object DeviceCheck {

    /** False on an emulator, true on a real device. */
    @JvmStatic
    fun check(): Boolean {
        return !(Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu"))
    }
}
