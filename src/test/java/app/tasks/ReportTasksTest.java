package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import items.ReportItem;
import records.ItemRecord;
import tracking.EntryRegistry;

/** The report tasks report an item only when the payload changed (click) or once (shown). */
@RunWith(RobolectricTestRunner.class)
public class ReportTasksTest {
    private JSONObject stored;
    private final AsyncJsonTask.PayloadSource source = new AsyncJsonTask.PayloadSource() {
        @Override
        public JSONObject getPayload() {
            return stored;
        }

        @Override
        public void setPayload(JSONObject payload) {
            stored = payload;
        }
    };
    private final TaskQueue queue = new TaskQueue();

    @Test
    public void clickReportsOnlyChangedPayloadsAndShownOnlyOnce() throws Exception {
        int[] reports = {0};
        ReportItem item = new ReportItem("fit_item", 100L) {
            @Override
            public String getTarget() {
                reports[0]++;
                return super.getTarget();
            }
        };
        ReportItem later = new ReportItem("fit_item_later", 500L);
        EntryRegistry.getInstance().records.clear();
        EntryRegistry.getInstance().records.add(new ItemRecord("k1", item));
        EntryRegistry.getInstance().records.add(new ItemRecord("k2", later));
        HashSet<String> keys = new HashSet<>(Arrays.asList("k1", "k2"));

        run(new ClickReportTask(source, keys, new JSONObject("{\"a\":1,\"b\":[1,{\"c\":2}]}"), 200L));
        assertEquals(1, reports[0]);
        assertEquals(ReportItem.ItemStatus.updated, item.state);
        // The same payload with its keys in another order is no change; a nested change is.
        run(new ClickReportTask(source, keys, new JSONObject("{\"b\":[1,{\"c\":2}],\"a\":1}"), 200L));
        assertEquals(1, reports[0]);
        run(new ClickReportTask(source, keys, new JSONObject("{\"a\":1,\"b\":[1,{\"c\":3}]}"), 200L));
        assertEquals(2, reports[0]);
        // The heartbeat forgets the payload, so the same one counts as new again.
        run(new HeartbeatTask(source));
        run(new ClickReportTask(source, keys, new JSONObject("{\"a\":1,\"b\":[1,{\"c\":3}]}"), 200L));
        assertEquals(3, reports[0]);

        // Shown is reported once per item.
        run(new ShownReportTask(source, keys, new JSONObject("{}"), 200L));
        run(new ShownReportTask(source, keys, new JSONObject("{}"), 200L));
        assertEquals(4, reports[0]);
        assertEquals(ReportItem.ItemStatus.published, item.state);
        // An item newer than the tasks is left alone.
        assertNull(later.state);
    }

    /** Queues the task and waits until the queue is idle again. */
    private void run(AsyncJsonTask task) throws InterruptedException {
        queue.enqueue(task);
        long deadline = System.currentTimeMillis() + 5000;
        while ((queue.running != null || !queue.pending.isEmpty()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(queue.running);
    }
}
