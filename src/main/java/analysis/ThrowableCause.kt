/*
 * True if this throwable or any cause down its chain is an instance of type.
 */
package analysis

/**
 * 判断异常链中是否存在指定异常类型
 */
fun Throwable.hasCauseOfType(type: Class<out Throwable>): Boolean {
    var cur: Throwable? = this
    while (cur != null) {
        if (type.isInstance(cur)) {
            return true
        }
        cur = cur.cause
    }
    return false
}
