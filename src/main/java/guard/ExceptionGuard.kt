package guard

import app.util.ReportClient
import java.util.Collections
import java.util.WeakHashMap

/**
 * Crash shield: an object (or class) whose code threw is reported and disabled for the rest of
 * the process, so the failure can't repeat.
 */
object ExceptionGuard {

    private val failed: MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

    @JvmStatic
    fun isDisabled(owner: Any): Boolean = owner in failed

    @JvmStatic
    fun handleThrowable(throwable: Throwable, owner: Any) {
        failed.add(owner)
        ReportClient.instance.recordException(throwable)
    }
}
