package app.core

import billing.repair.PurchaseRecord
import com.taldevex.paysdk.core.model.AckModel
import paysdk.AckHelper
import tasks.TaskRunner

/**
 * Sends a pending purchase record to the acknowledgement server again (PendingUploader's flush),
 * for the user instanceId, off the main thread.
 */
object PayHelper {

    @JvmStatic
    fun acknowledge(record: PurchaseRecord, instanceId: Long) {
        val model = AckModel()
        model.order_id = record.orderId
        model.product_id = record.productId
        model.purchase_token = record.token
        model.user_id = instanceId.toString()
        TaskRunner.submit({ AckHelper.ack(model) }, TaskRunner.ioExecutor)
    }
}
