/*
 * Collects event strings, writes each to a local store, queues them in memory and hands them to a
 * ReportUploader in batches. Rows are deleted from the store only after a success callback or a
 * trim. postEvent goes through the executor to saveEvent, which inserts the event, queues it and
 * calls tryUpload. tryUpload moves at most minUploadCount events into uploadingEvents and asks the
 * uploader to build a request, passing this object as the callback. onUploadSuccess and
 * onUploadError release the uploading flag, and the success path tries the next batch. Events
 * containing "register" skip batching through uploadImmediately and, when reloadEvents trims, are
 * kept back from deletion.
 */
package event.report;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import report.ReportLogger;

/**
 * 用来保存事件并且在满足条件的时候进行上报
 */
public class EventReporter implements ReportUploader.UploadCallback {
    /**
     * 是不是正在上报
     */
    private final AtomicBoolean uploading = new AtomicBoolean(false);
    /**
     * 至少需要多少条数据才会进行上报
     */
    private int minUploadCount = 5;
    /**
     * 最大缓存事件数
     */
    private int maxCachedEvents = 3000;
    /**
     * 记录最后一次上报时间
     */
    private long lastUploadTime = 0;
    /**
     * 存放在等待上报的事件
     */
    private final ConcurrentLinkedQueue<EventRecord> pendingEvents = new ConcurrentLinkedQueue<>();
    /**
     * 正在上传的事件
     */
    private final ConcurrentLinkedQueue<EventRecord> uploadingEvents = new ConcurrentLinkedQueue<>();
    /**
     * Opened once by init. While it is null, events are only queued in memory, and their record id
     * is 0.
     */
    private EventStore eventStore;
    private ReportUploader uploader;

    public void init(Context context) {
        if (eventStore == null) {
            EventStore storage = EventStore.open(context, "eventsReport.db", 1);
            storage.initTable();
            eventStore = storage;
        }
        // Runs on every init, even when the store was already open. It merges stored rows into the
        // pending queue.
        TaskExecutor.execute(new UploadTask());
    }

    private synchronized void saveEvent(String event) {
        if (TextUtils.isEmpty(event)) {
            ReportLogger.logDebug("event == null or '' ");
            return;
        }
        ReportLogger.logDebug("reportEvent #save event: " + event);
        long id = -1;
        if (eventStore != null) {
            id = eventStore.insert(event);
        }
        // The record is queued even when the insert failed, so it can still be uploaded but has no
        // row to delete afterwards.
        pendingEvents.add(new EventRecord(id == -1 ? 0 : id, event));
        tryUpload();
    }

    public synchronized void setUploader(ReportUploader uploader) {
        this.uploader = uploader;
    }

    /**
     * 设置触发阀值，默认为5个
     */
    public synchronized void setUploadThreshold(int threshold) {
        minUploadCount = threshold;
    }

    private void tryUpload() {
        int cachedEventSize = pendingEvents.size();
        // Because && binds tighter than ||, the method exits when the network is not ready, or
        // when there are fewer than minUploadCount events and the last upload was under 2 minutes
        // ago. Example: with 3 pending events and the last upload 30 s ago, it exits. If the last
        // upload was 3 minutes ago, it goes on. lastUploadTime starts at 0, so the first call is
        // never held back by the count.
        if (cachedEventSize < minUploadCount
                && (System.currentTimeMillis() - lastUploadTime) < 2 * 60 * 1000
                || !isNetworkReady()) {

            ReportLogger.logDebug("uploadEvents #### no Enough = " + cachedEventSize + " || no Network, Return");
            return;
        }
        try {
            // The compare-and-set admits one batch at a time. Whoever sets the flag must release
            // it, either through the paths below or through an upload callback.
            if (pendingEvents.isEmpty() || !uploading.compareAndSet(false, true)) {
                ReportLogger.logDebug("uploadEvents #### In Process");
                return;
            }
            ReportLogger.logDebug("uploadEvents #### Reached MAX count, to upload");

            // Events left in uploadingEvents by an earlier error count toward the batch, so they
            // are sent again first, and only the free places are filled from pending. Example:
            // with a threshold of 5, 2 leftover events and 8 pending, 3 are taken from the head of
            // the queue.
            int remaining = minUploadCount - uploadingEvents.size();

            if (remaining > 0) {
                Iterator<EventRecord> iterator = pendingEvents.iterator();
                for (int i = 0; i < remaining && iterator.hasNext(); i++) {
                    uploadingEvents.add(iterator.next());
                }
            }

            // Set before the build attempt, so a failed build also restarts the 2-minute wait.
            lastUploadTime = System.currentTimeMillis();
            if (uploadingEvents.isEmpty() || !doUpload(uploadingEvents)) {
                uploading.set(false);
                ReportLogger.logDebug("uploadEvents #### Empty, return");
                return;
            }

            // Once the request is built, the batch lives only in uploadingEvents until a callback
            // either clears it or keeps it for a retry.
            pendingEvents.removeAll(uploadingEvents);

            ReportLogger.logError("uploadEvents #### remove reportEvents, left events: " + pendingEvents.size());
        } catch (Exception e) {
            uploading.set(false);
            ReportLogger.logDebug("update events exception : " + e.getMessage());
        }
    }

    /**
     * 立即上报单条数据
     */
    private void uploadImmediately(EventRecord eventRecord) {
        // Without a network the event is not sent now. Its stored row, if one was written, is
        // picked up by the next reloadEvents.
        if (!isNetworkReady()) {
            return;
        }
        try {
            ConcurrentLinkedQueue<EventRecord> newPendingEvents = new ConcurrentLinkedQueue<>();
            newPendingEvents.add(eventRecord);
            doUpload(newPendingEvents);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * @return true means build the request data success.
     */
    private boolean doUpload(Collection<EventRecord> pendingEvents) throws Exception {
        ReportLogger.logDebug("internalUpload # post...");
        boolean buildResult;
        // The field is read once into a local, so a concurrent setUploader cannot change the
        // uploader between the null check and the call.
        ReportUploader uploader = this.uploader;
        if (uploader != null) {
            // The uploader receives this reporter as the callback and reports the outcome through
            // onUploadSuccess or onUploadError with a collection. A null body counts as a failure.
            String buildRequestContent = uploader.buildRequestBody(pendingEvents, this);
            if (buildRequestContent != null) {
                buildResult = true;
                ReportLogger.logDebug("body is:" + buildRequestContent);
            } else {
                buildResult = false;
            }
        } else {
            buildResult = false;
        }

        if (!buildResult) {
            ReportLogger.logDebug("build events request data error");
        }
        return buildResult;
    }

    @Override
    public void onUploadSuccess(Collection<EventRecord> uploadEvents) {
        // ConcurrentLinkedQueue does not override equals, so this is an identity check. A
        // single-element collection other than uploadingEvents, holding a "register" event, is
        // taken to come from uploadImmediately. Such a success deletes only that row and leaves
        // the batch flag untouched.
        if (uploadEvents != null &&
                uploadEvents.size() == 1 && !uploadEvents.equals(uploadingEvents)) {
            Iterator<EventRecord> iterator = uploadEvents.iterator();
            if (iterator.hasNext()) {
                EventRecord next = iterator.next();
                if (next != null && next.eventContent.contains("register")) {
                    persistEvents(uploadEvents);
                    tryUpload();
                    return;
                }
            }
        }
        // The batch leaves the store before it is cleared. Then the flag is released and the next
        // batch is tried.
        persistEvents(uploadingEvents);
        uploadingEvents.clear();
        uploading.set(false);
        tryUpload();
    }

    /**
     * Deletes the records (uploaded or trimmed) from the store. Any failure is swallowed, so
     * callers never see it.
     */
    private void persistEvents(Collection<EventRecord> uploadEvents) {
        if (uploadEvents == null || uploadEvents.isEmpty()) {
            return;
        }
        try {
            EventStore storage = eventStore;
            if (storage != null) {
                storage.deleteAll(uploadEvents);
            }
        } catch (Throwable throwable) {
            // ignore
        }
    }

    @Override
    public void onUploadError(Collection<EventRecord> uploadEvents, Exception error) {
        // A failed register event goes back into pending, so it is retried with the next batch.
        // The flag is left alone because that upload did not set it.
        if (uploadEvents != null &&
                uploadEvents.size() == 1 && !uploadEvents.equals(uploadingEvents)) {
            Iterator<EventRecord> iterator = uploadEvents.iterator();
            if (iterator.hasNext()) {
                EventRecord next = iterator.next();
                if (next != null && next.eventContent.contains("register")) {
                    pendingEvents.addAll(uploadEvents);
                    return;
                }
            }
        }
        // uploadingEvents is not cleared on error, so the next tryUpload sends the same records
        // again.
        uploading.set(false);
        ReportLogger.logDebug("uploadEvent error: " + error);
    }

    /**
     * Returns false while no uploader is set, which blocks every upload until setUploader is
     * called.
     */
    private boolean isNetworkReady() {
        ReportUploader uploader = this.uploader;
        if (uploader != null) {
            return uploader.isNetworkAvailable();
        }
        return false;
    }

    /**
     * The holder class is initialised on the first getDefault call, which creates the single
     * instance once.
     */
    private static class InstanceHolder {
        private static final EventReporter INSTANCE = new EventReporter();

        static EventReporter getInstance() {
            return INSTANCE;
        }
    }

    public static EventReporter getDefault() {
        return InstanceHolder.getInstance();
    }

    public void postEvent(String event) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                saveEvent(event);
            }
        });
    }

    public void postRegisterEvent(String event) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                reportRegisterEvent(event);
            }
        });
    }

    /**
     * Only non-empty text containing "register" goes through. Anything else is dropped without
     * being stored.
     */
    public synchronized void reportRegisterEvent(String event) {
        if (!TextUtils.isEmpty(event) && event.contains("register")) {
        } else {
            return;
        }
        long id = -1;
        if (eventStore != null) {
            id = eventStore.insert(event);
        }
        // The record is inserted into the store before sending, so it survives a failed or skipped
        // immediate upload.
        EventRecord newEventRecord = new EventRecord(id == -1 ? 0 : id, event);
        uploadImmediately(newEventRecord);
    }

    private class UploadTask implements Runnable {

        @Override
        public void run() {
            // Does nothing until init has opened the store.
            if (eventStore != null) {
                reloadEvents();
            }
        }
    }

    /**
     * Persisted events go first and in-memory pending events after them, which keeps the oldest
     * first. A stored row already held in memory (pending or uploading) is not added again.
     */
    private synchronized void reloadEvents() {
        final List<EventRecord> persistedEvents = eventStore.loadAll();
        ConcurrentLinkedQueue<EventRecord> recordTemp = new ConcurrentLinkedQueue<>(pendingEvents);
        Set<Long> heldIds = new HashSet<>();
        for (EventRecord record : recordTemp) {
            // Held records are matched by the store row id kept in the timestamp field. Records
            // with no row all share id 0.
            heldIds.add(record.timestamp);
        }
        for (EventRecord record : uploadingEvents) {
            heldIds.add(record.timestamp);
        }
        pendingEvents.clear();
        for (EventRecord record : persistedEvents) {
            if (!heldIds.contains(record.timestamp)) {
                pendingEvents.add(record);
            }
        }
        pendingEvents.addAll(recordTemp);

        // Trims from the head. With maxCachedEvents 3000 and 3005 events, it polls until 5
        // non-register entries have been moved out. Those entries are deleted from the store.
        if (pendingEvents.size() > maxCachedEvents) {
            int removeNumber = pendingEvents.size() - maxCachedEvents;
            int count = 0;
            ConcurrentLinkedQueue<EventRecord> reserveEvents = new ConcurrentLinkedQueue<>();
            ConcurrentLinkedQueue<EventRecord> keptEvents = new ConcurrentLinkedQueue<>();
            while (!pendingEvents.isEmpty() && count < removeNumber) {
                EventRecord eventRecord = pendingEvents.poll();
                // Null entries and non-register entries count toward the trim. Register entries
                // are set aside and not counted, so they are never deleted here.
                boolean retainEvent = eventRecord == null || !eventRecord.eventContent.contains("register");
                if (retainEvent) {
                    reserveEvents.add(eventRecord);
                    count++;
                } else {
                    keptEvents.add(eventRecord);
                }
            }
            if (!keptEvents.isEmpty()) {
                // Register entries that were polled go back to the head, followed by the rest of
                // the queue, so their original order is kept.
                keptEvents.addAll(pendingEvents);
                pendingEvents.clear();
                pendingEvents.addAll(keptEvents);
            }
            if (!reserveEvents.isEmpty()) {
                persistEvents(reserveEvents);
                reserveEvents.clear();
            }
        }
    }
}
