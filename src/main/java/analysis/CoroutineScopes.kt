package analysis

import kotlinx.coroutines.MainScope

object CoroutineScopes {
    /** Lives as long as the process: work launched here is never cancelled. */
    val mainScope = MainScope()
}
