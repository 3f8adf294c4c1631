/*
 * Drives an ObjectAnimator from lifecycle events: it pauses on ON_PAUSE, resumes on ON_RESUME, and
 * on ON_DESTROY removes both listener kinds and cancels if started.
 */
package com.taldevex.permissions.util

import android.animation.ObjectAnimator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ObjectAnimatorObserver : LifecycleEventObserver {
    /**
     * Must be assigned before the observer receives events, or onStateChanged throws.
     */
    lateinit var animator: ObjectAnimator

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE ->
                animator.pauseObjectAnimator()

            Lifecycle.Event.ON_RESUME ->
                animator.resumeObjectAnimator()

            Lifecycle.Event.ON_DESTROY ->
                animator.cancelObjectAnimator()

            else -> {}
        }
    }
}
