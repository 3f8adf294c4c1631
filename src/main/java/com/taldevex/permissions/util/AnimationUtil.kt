/*
 * Extension helpers that pause, resume and cancel animators, view Animations and Lottie views. In
 * each helper the state-changing call runs inside runCatching, so a failure is swallowed.
 * addObserver ties an AnimatorSet to a Lifecycle by mapping ON_PAUSE, ON_RESUME and ON_DESTROY to
 * the matching helpers. The observer classes call these same helpers.
 */
package com.taldevex.permissions.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory

fun Animator.pauseAnimator() {
    runCatching {
        // Pauses only an animator that has started or is running, so a never-started animator is
        // left untouched.
        if (isRunning || isStarted) {
            pause()
        }
    }
}

fun AnimatorSet.pauseAnimatorSet() {
    runCatching {
        if (isRunning || isStarted) {
            pause()
        }
    }
}

fun ObjectAnimator.pauseObjectAnimator() {
    runCatching {
        if (isRunning || isStarted) {
            pause()
        }
    }
}

fun ValueAnimator.pauseValueAnimator() {
    runCatching {
        if (isRunning || isStarted) {
            pause()
        }
    }
}

fun Animator.resumeAnimator() {
    // The isPaused check runs outside runCatching; only resume() itself is guarded.
    if (isPaused) {
        runCatching { resume() }
    }
}

fun AnimatorSet.resumeAnimatorSet() {
    if (isPaused) {
        runCatching { resume() }
    }
}

fun ObjectAnimator.resumeObjectAnimator() {
    if (isPaused) {
        runCatching { resume() }
    }
}

fun ValueAnimator.resumeValueAnimator() {
    if (isPaused) {
        runCatching { resume() }
    }
}

fun Animator.cancelAnimator() {
    runCatching {
        // Listeners are removed before cancel, so they receive no cancel or end callbacks from
        // this call.
        removeAllListeners()
        cancel()
    }
}

fun AnimatorSet.cancelAnimatorSet() {
    runCatching {
        removeAllListeners()
        cancel()
    }
}

fun ObjectAnimator.cancelObjectAnimator() {
    runCatching {
        removeAllListeners()
        removeAllUpdateListeners()
        // The ObjectAnimator and ValueAnimator variants also drop update listeners, and they
        // cancel only if the animator has started or is running.
        if (isRunning || isStarted) {
            cancel()
        }
    }
}

fun ValueAnimator.cancelValueAnimator() {
    runCatching {
        removeAllListeners()
        removeAllUpdateListeners()
        if (isRunning || isStarted) {
            cancel()
        }
    }
}

fun LottieAnimationView.pauseLottieView() {
    runCatching {
        if (isAnimating) {
            pauseAnimation()
        }
    }
}

fun LottieAnimationView.resumeLottieView() {
    runCatching {
        // Resumes without checking state, unlike pauseLottieView, which checks isAnimating.
        resumeAnimation()
    }
}

fun LottieAnimationView.releaseLottieView(context: Context?) {
    runCatching {
        removeAllAnimatorListeners()
        removeAllUpdateListeners()
        if(isAnimating){
            cancelAnimation()
        }
        // A null context skips clearing Lottie's composition cache; the view calls still run.
        context?.let {
            LottieCompositionFactory.clearCache(it)
        }
    }
}

fun Animation.cancelAnimation() {
    runCatching {
        cancel()
    }
}


fun TranslateAnimation.cancelTranslateAnimation() {
    runCatching {
        cancel()
    }
}


/**
 * A null lifecycle registers nothing. Otherwise the set pauses on ON_PAUSE, resumes on ON_RESUME,
 * and loses its listeners and is cancelled on ON_DESTROY.
 */
fun AnimatorSet.addObserver(lifecycle: Lifecycle?) {
    lifecycle?.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_PAUSE ->
                    pauseAnimatorSet()

                Lifecycle.Event.ON_RESUME ->
                    resumeAnimatorSet()

                Lifecycle.Event.ON_DESTROY ->
                    cancelAnimatorSet()

                else -> {}
            }
        }
    })
}
