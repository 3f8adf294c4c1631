package app.core

import android.os.Handler
import android.os.Looper
import billing.repair.PurchaseRecord
import kl.t_2
import td.f_2
import typeref.a_2
import zl.c_2

object PendingUploader {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Records are held as serialized strings, so a removal matches only an identical string.
     */
    private val pending = HashSet<String>()

    fun scheduleAdd(record: PurchaseRecord) {
        // Posting to the main looper runs these set updates one at a time on the main thread.
        handler.post { addPending(record) }
    }

    fun scheduleFlush(instanceId: Long) {
        handler.post { flushPending(instanceId) }
    }

    fun report(record: PurchaseRecord) {
        // isEnabled() always returns false, so report always posts a removal.
        if (ValueAdjuster.isEnabled()) {
            val code = c_2.n.f(5)
            when (code) {
                0 -> ValueAdjuster.adjustInt(110)
                1 -> ValueAdjuster.filterString("11")
                2 -> ValueAdjuster.adjustLong(10L)
                3 -> ValueAdjuster.filterString("115")
                4 -> ValueAdjuster.adjustInt(12)
            }
        } else {
            handler.post { removePending(record) }
        }
    }


    fun addPending(record: PurchaseRecord?) {
        if (record != null) {
            pending.add(f_2().r(record))
        }
    }

    private fun removePending(record: PurchaseRecord?) {
        if (record != null) {
            pending.remove(f_2().r(record))
        }
    }

    private fun flushPending(instanceId: Long) {
        val list = t_2.N(pending)
        for (json in list) {
            // A record that fails is logged and skipped, and the rest still run; flushed entries
            // stay in the set.
            try {
                val record = f_2().k<PurchaseRecord>(json, object : a_2<PurchaseRecord>() {}.e())
                PayHelper.acknowledge(record, instanceId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
