/*
 * Millisecond lengths of one second, one minute and one hour, taken from TimeUnit.
 */
package analysis

import java.util.concurrent.TimeUnit

val secondMillis = TimeUnit.SECONDS.toMillis(1)

val minuteMillis = TimeUnit.MINUTES.toMillis(1)

val hourMillis = TimeUnit.HOURS.toMillis(1)
