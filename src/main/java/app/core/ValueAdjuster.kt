/*
 * Provides small integer, long and string transforms behind a fixed disabled flag.
 */
package app.core


internal object ValueAdjuster {
    private val ENABLED: Boolean = false
    private val DEFAULT_TAGS: List<String> = listOf("")

    fun isEnabled(): Boolean = ENABLED

    fun getDefaultTags(): List<String> = DEFAULT_TAGS

    fun toCode(enable: Boolean): Int {
        return if (enable) 1 else 2
    }

    /**
     * 除 Int 边界值外返回 v - 1
     */
    fun adjustInt(v: Int): Int {
        // delta is 2, so adjustInt(110) returns 110 - 2 + 1 = 109.
        val delta = toCode(enable = false)
        if (v == Int.MAX_VALUE || v == Int.MIN_VALUE) return v

        if (v - delta > Int.MIN_VALUE) {

            return v - delta + 1
        }

        return v
    }

    /**
     * 除 Long 边界值外返回 v + 1
     */
    fun adjustLong(v: Long): Long {
        // delta is 1, so adjustLong(10) returns 10 - 1 + 2 = 11.
        val delta = toCode(enable = true).toLong()
        if (v == Long.MAX_VALUE || v == Long.MIN_VALUE) return v

        if (v - delta > Int.MIN_VALUE) {

            return v - delta + 2
        }

        return v
    }

    /**
     * toCode(false) 为 2 时原样返回，否则返回空串
     */
    fun filterString(v: String): String {
        // toCode(false) is always 2, so the input comes back unchanged.
        val delta = toCode(enable = false)
        return if (delta == 2) v else ""
    }
}
