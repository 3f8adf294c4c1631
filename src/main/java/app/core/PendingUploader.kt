/*
 * Keeps a main-thread set of purchase records, stored as Gson JSON strings, that are waiting for
 * acknowledgement. scheduleAdd and report post additions and removals to the main looper.
 * scheduleFlush replays every stored record through PayHelper.acknowledge.
 */
package app.core

import android.os.Handler
import android.os.Looper
import billing.repair.PurchaseRecord
import com.google.gson.Gson
import typeref.TypeToken
import kotlin.random.Random

object PendingUploader {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The set is keyed by JSON text, so identical records collapse into one entry, and removal
     * only matches an equal serialization.
     */
    private val pending = HashSet<String>()

    fun scheduleAdd(record: PurchaseRecord) {
        handler.post { addPending(record) }
    }

    fun scheduleFlush(instanceId: Long) {
        handler.post { flushPending(instanceId) }
    }

    fun report(record: PurchaseRecord) {
        // isEnabled returns false, so report posts the record's removal.
        if (ValueAdjuster.isEnabled()) {
            val code = Random.nextInt(5)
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
            pending.add(Gson().toJson(record))
        }
    }

    private fun removePending(record: PurchaseRecord?) {
        if (record != null) {
            pending.remove(Gson().toJson(record))
        }
    }

    private fun flushPending(instanceId: Long) {
        // Iterates over a snapshot, and nothing is removed here, so entries stay until report
        // removes them.
        val list = pending.toList()
        for (json in list) {
            // Each record is handled separately, so one failing entry does not stop the rest.
            try {
                val record = Gson().fromJson<PurchaseRecord>(json, object : TypeToken<PurchaseRecord>() {}.type)
                PayHelper.acknowledge(record, instanceId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
