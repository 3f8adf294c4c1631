/*
 * Cancels a view Animation when its lifecycle owner is destroyed; every other event is ignored.
 * animation must be assigned before the observer is registered.
 */
package com.taldevex.permissions.util

import android.view.animation.Animation
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class AnimationObserver : LifecycleEventObserver {
    /**
     * Reading this before assignment throws, because it is a lateinit property.
     */
    lateinit var animation: Animation

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY ->
                animation.cancelAnimation()

            else -> {}
        }
    }
}
