/*
 * Drives an Animator from lifecycle events: it pauses on ON_PAUSE, resumes only if paused on
 * ON_RESUME, and strips listeners and cancels on ON_DESTROY. animator must be set before
 * registration.
 */
package com.taldevex.permissions.util

import android.animation.Animator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class AnimatorObserver : LifecycleEventObserver {
    /**
     * Must be assigned before the first event, or onStateChanged throws.
     */
    lateinit var animator: Animator

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE ->
                animator.pauseAnimator()

            Lifecycle.Event.ON_RESUME ->
                animator.resumeAnimator()

            Lifecycle.Event.ON_DESTROY ->
                animator.cancelAnimator()

            else -> { }
        }
    }
}
