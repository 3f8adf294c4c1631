/*
 * Holds the push message, its message data and four layout resource ids that every styled
 * notification needs; the init block copies each constructor argument into a read-only property of
 * the same name.
 */
package app.notification.style

import app.notification.push.PushMessage
import com.evrorex.diet.notification.msg.MsgData

abstract class NotificationConfig(message: PushMessage, msgData: MsgData, normalLayoutId: Int, expandLayoutId: Int,
    normalLayout12Id: Int, expandLayout12Id: Int) {
    val message: PushMessage
    val msgData: MsgData
    val normalLayoutId: Int
    val expandLayoutId: Int
    val normalLayout12Id: Int
    val expandLayout12Id: Int
    init {
        this.message = message
        this.msgData = msgData
        this.normalLayoutId = normalLayoutId
        this.expandLayoutId = expandLayoutId
        this.normalLayout12Id = normalLayout12Id
        this.expandLayout12Id = expandLayout12Id
    }
}
