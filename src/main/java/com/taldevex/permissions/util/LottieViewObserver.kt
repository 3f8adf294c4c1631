/*
 * Drives a LottieAnimationView from lifecycle events: it pauses on ON_PAUSE and resumes on
 * ON_RESUME. On ON_DESTROY it removes listeners, cancels, and clears Lottie's composition cache
 * when a context is available.
 */
package com.taldevex.permissions.util

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.airbnb.lottie.LottieAnimationView

internal class LottieViewObserver : LifecycleEventObserver {
    lateinit var view: LottieAnimationView
    /**
     * Stays null unless assigned; in that case destroy still releases the view but skips clearing
     * the cache.
     */
    var context: Context? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE ->
                view.pauseLottieView()

            Lifecycle.Event.ON_RESUME ->
                view.resumeLottieView()

            Lifecycle.Event.ON_DESTROY ->
                view.releaseLottieView(context)

            else -> {}
        }
    }
}
