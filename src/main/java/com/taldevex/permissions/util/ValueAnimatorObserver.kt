/*
 * Drives a ValueAnimator from lifecycle events: it pauses on ON_PAUSE, resumes on ON_RESUME, and
 * on ON_DESTROY removes listeners and update listeners and cancels if started.
 */
package com.taldevex.permissions.util

import android.animation.ValueAnimator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ValueAnimatorObserver : LifecycleEventObserver {
    /**
     * Must be assigned before the first lifecycle event, or onStateChanged throws.
     */
    lateinit var valueAnimator: ValueAnimator

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE ->
                valueAnimator.pauseValueAnimator()

            Lifecycle.Event.ON_RESUME ->
                valueAnimator.resumeValueAnimator()

            Lifecycle.Event.ON_DESTROY ->
                valueAnimator.cancelValueAnimator()

            else -> {}
        }
    }
}
