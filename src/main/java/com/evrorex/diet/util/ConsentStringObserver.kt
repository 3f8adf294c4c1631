/*
 * A lifecycle observer on the activity that logs the current consent string at creation and
 * unregisters the consent preference listener at destruction, so the listener stops reacting once
 * the activity is gone.
 */
package com.evrorex.diet.util

import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConsentStringObserver(
    private val preferences: SharedPreferences,
    private val listener: SharedPreferences.OnSharedPreferenceChangeListener,
    private val key: String
) : DefaultLifecycleObserver {
    /**
     * addObserver replays ON_CREATE for an already created activity, so this runs once when the
     * observer is registered.
     */
    override fun onCreate(owner: LifecycleOwner) {
        // Read and log the consent string off the calling thread
        CoroutineScope(Dispatchers.Default).launch {
            val tcString = withContext(Dispatchers.IO) {
                preferences.getString(key, "")
            }
            Log.d("AdmobConsentObs", "TCF String: $tcString")
        }
        super.onCreate(owner)
    }

    /**
     * This must be the same listener instance registered in AdmobConsentObs, or unregistering has
     * no effect.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        // Clean up the listener when the lifecycle destroys
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
