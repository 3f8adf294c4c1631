package utils

import android.app.Activity
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/**
 * The ads' consent check (Google's User Messaging Platform): updates the consent status and shows
 * the consent form where it is required. onFirst comes once the form is closed or not needed,
 * onSecond when the status could not be had.
 */
object DeviceHashUtils {
    interface CloseCallback {
        fun onFirst()

        fun onSecond()
    }

    fun verify(activity: Activity, callback: CloseCallback) =
        request(activity, ConsentRequestParameters.Builder().build(), callback)

    /** The same for a test device, named by its hashed id, placed in the EEA. */
    fun verifyWithDeviceHash(activity: Activity, deviceHashId: String, callback: CloseCallback) {
        val debugSettings = ConsentDebugSettings.Builder(activity)
            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            .addTestDeviceHashedId(deviceHashId)
            .build()
        request(activity, ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings).build(), callback)
    }

    private fun request(activity: Activity, params: ConsentRequestParameters, callback: CloseCallback) {
        UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(activity, params,
            { UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { callback.onFirst() } },
            { callback.onSecond() })
    }
}
