package ad;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import event.report.EventRecord;
import event.report.EventReporter;
import event.report.EventStore;
import event.report.ReportUploader;
import tracking.EventSdk;

/** The event queue uploads in batches of its threshold, sends a failed batch again and keeps only what is not uploaded. */
@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> batches = new CopyOnWriteArrayList<>();
    private volatile boolean failNext = true;

    private List<String> stored() {
        List<String> names = new ArrayList<>();
        for (EventRecord record : EventStore.open(app, "eventsReport.db", 1).loadAll()) {
            names.add(record.eventContent);
        }
        return names;
    }

    private void post(String event) throws InterruptedException {
        EventReporter.getDefault().postEvent(event);
        AdTestBase.await(() -> stored().contains(event));
    }

    @Test
    public void batchesUpToTheThresholdAndSendsAFailedBatchAgain() throws Exception {
        // As the SDK starts it (ads.core.SdkInitializer), with an uploader answering on the main thread.
        EventSdk.init(app, false, 3, null, new ReportUploader() {
            @Override
            public String buildRequestBody(Collection<EventRecord> records, UploadCallback callback) {
                List<String> batch = new ArrayList<>();
                records.forEach(r -> batch.add(r.eventContent));
                batches.add(String.join(",", batch));
                boolean fail = failNext;
                failNext = false;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (fail) {
                        callback.onUploadError(records, new Exception("500"));
                    } else {
                        callback.onUploadSuccess(records);
                    }
                });
                return "body";
            }

            @Override
            public boolean isNetworkAvailable() {
                return true;
            }
        });
        // Nothing was uploaded for two minutes: the first event goes at once, and fails.
        EventReporter.getDefault().postEvent("e0");
        AdTestBase.await(() -> batches.size() == 1);
        post("e1");
        post("e2");
        assertEquals(List.of("e0"), batches);
        // A second start reloads the store: the rows already queued or in flight are not queued again.
        EventReporter.getDefault().init(app);
        Thread.sleep(1000); // the reload runs on the event pool
        // The third waiting event fills a batch: the failed one goes again, topped up to three.
        post("e3");
        AdTestBase.await(() -> batches.size() == 2 && stored().equals(List.of("e3")));
        assertEquals("e0,e1,e2", batches.get(1));

        // Over 3000 stored events on the next start: the trim keeps the register event, at the head.
        EventStore store = EventStore.open(app, "eventsReport.db", 1);
        store.insert("register-1");
        for (int i = 0; i < 3000; i++) {
            store.insert("x" + i);
        }
        EventReporter.getDefault().init(app);
        AdTestBase.await(() -> !stored().contains("x0"));
        EventReporter.getDefault().postEvent("trigger");
        AdTestBase.await(() -> batches.size() > 2);
        assertEquals("register-1,x2,x3", batches.get(2));
    }
}
