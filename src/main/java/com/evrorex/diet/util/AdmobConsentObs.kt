/*
 * Starts consent handling for an activity. It runs ConsentLauncher once right away, then runs it
 * again whenever the TCF string key changes in the default shared preferences. A
 * ConsentStringObserver unregisters that listener when the activity is destroyed.
 */
package com.evrorex.diet.util

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Log
import kotlinx.coroutines.Job
import androidx.fragment.app.FragmentActivity

object AdmobConsentObs {
    fun monitorConsentString(activity: FragmentActivity) {
        val preferenceKey = "IABTCF_TCString"
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        val consentLauncher = ConsentLauncher(activity, preferences, preferenceKey)
        // 立即获取TCF字符串
        consentLauncher.invoke()
        val listener =
            SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, s ->
                onConsentStringChanged(
                    preferenceKey, consentLauncher, sharedPreferences, s
                )
            }
        Log.d("AdmobConsentObs", "monitorConsentString: $listener")
        // SharedPreferences holds registered listeners only weakly, so the strong reference kept
        // by the observer below is what keeps this listener alive.
        preferences.registerOnSharedPreferenceChangeListener(listener)

        val observer = ConsentStringObserver(preferences, listener, preferenceKey)
        activity.lifecycle.addObserver(observer)
    }

    private fun onConsentStringChanged(
        preferenceKey: String,
        enableAdsIfConsent: () -> Job,
        sharedPreferences: SharedPreferences?,
        s: String?
    ) {
        // The listener fires for every preference key, so only changes to the consent key rerun
        // the launcher; the Job it returns is not kept.
        if (s == preferenceKey) {
            Log.w("AdmobConsentObs", "IABTCF_TCString changed")
            enableAdsIfConsent()
        }
    }

}
