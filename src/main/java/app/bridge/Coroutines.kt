package app.bridge

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/** Suspends until the callback-style call in block resumes the continuation. */
suspend fun <T> wrapSuspend(block: (CancellableContinuation<T>) -> Unit): T =
    suspendCancellableCoroutine(block)
