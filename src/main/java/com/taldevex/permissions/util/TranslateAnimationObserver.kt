/*
 * Cancels a TranslateAnimation when its lifecycle owner is destroyed. It ignores pause and resume,
 * because the view-animation helpers offer no pause.
 */
package com.taldevex.permissions.util

import android.view.animation.TranslateAnimation
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class TranslateAnimationObserver : LifecycleEventObserver {
    /**
     * Must be set before ON_DESTROY arrives, or onStateChanged throws.
     */
    lateinit var animation: TranslateAnimation

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY ->
                animation.cancelTranslateAnimation()

            else -> {}
        }
    }
}
