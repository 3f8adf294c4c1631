/*
 * Defines the contract between EventReporter and whatever actually sends events. buildRequestBody
 * receives a batch and the callback and returns the request body, or null on failure. The callback
 * must later be given the same collection, because the reporter tells a batch from a single
 * immediate event by identity.
 */
package event.report;

import java.util.Collection;

public interface ReportUploader {
    String buildRequestBody(Collection<EventRecord> eventRecordList, UploadCallback uploadCallback);

    /**
     * EventReporter checks this before every upload attempt. While it returns false, events only
     * accumulate.
     */
    boolean isNetworkAvailable();

    interface UploadCallback {
        void onUploadSuccess(Collection<EventRecord> eventRecordList);

        void onUploadError(Collection<EventRecord> eventRecordList, Exception exception);
    }
}
