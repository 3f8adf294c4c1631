package util

import kotlin.math.abs

private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

/** True when this time lies less than a day from now. */
val Long.isClose: Boolean
    get() = abs(System.currentTimeMillis() - this) < DAY_MILLIS
