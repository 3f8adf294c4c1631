/*
 * Reads the stored TCF string and turns it into one granted-or-denied status, which is pushed to
 * Firebase Analytics and to the Flutter side. Being a function returning Job lets AdmobConsentObs
 * call it directly and from its preference listener. Each call launches a fresh coroutine in the
 * activity's lifecycle scope, which is cancelled when the activity is destroyed.
 */
package com.evrorex.diet.util

import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.evrorex.diet.MainEngineManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.fragment.app.FragmentActivity
import tcf.TcString

class ConsentLauncher(
    private val activity: FragmentActivity,
    private val preferences: SharedPreferences,
    private val key: String
) : () -> Job {

    override fun invoke(): Job {
        return activity.lifecycleScope.launch {
            // The preference read runs on IO. A missing key yields "", and an empty string skips
            // every consent update below.
            val tcf = withContext(Dispatchers.IO) {
                preferences.getString(key, "")
            }
            Log.d("AdmobConsentObs", "TCF String: $tcf")
            if (tcf != "") {
                val purposeConsent: Boolean =
                    TcString.decode(tcf).purposeConsents.isAllowed(1)
                val vendorConsent: Boolean =
                    TcString.decode(tcf).vendorConsents.isAllowed(755)
                val vendorLegitimateConsent: Boolean =
                    TcString.decode(tcf).vendorLegitimateInterests.isAllowed(755)
                // GRANTED only when both checks pass; for example, purpose allowed but vendor not
                // gives DENIED. The same value is applied to all four Firebase consent types.
                val analyticsStorage = if (purposeConsent && vendorConsent) {
                    FirebaseAnalytics.ConsentStatus.GRANTED
                } else {
                    FirebaseAnalytics.ConsentStatus.DENIED
                }

                FirebaseAnalytics.getInstance(activity).setConsent(
                    mapOf(
                        FirebaseAnalytics.ConsentType.AD_STORAGE to analyticsStorage,
                        FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to analyticsStorage,
                        FirebaseAnalytics.ConsentType.AD_USER_DATA to analyticsStorage,
                        FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to analyticsStorage,
                    )
                )

                // If getFlutterMain returns null, the Flutter side is simply not told.
                MainEngineManager.getFlutterMain()?.onConsentStatus(analyticsStorage == FirebaseAnalytics.ConsentStatus.GRANTED) {
                    onConsentResult(it)
                }
            }
        }
    }

    private fun onConsentResult(it: Void?) {
        // 空实现
    }
}
