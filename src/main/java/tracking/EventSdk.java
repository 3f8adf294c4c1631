package tracking;

import android.content.Context;

import event.report.EventReporter;
import event.report.ReportUploader;

/**
 * Starts the event upload queue (event.report.EventReporter): its store, the number of events
 * that triggers an upload and the uploader that sends them.
 */
public class EventSdk {

    public interface InitCallback {
        void onSuccess();

        void onFailure();
    }

    public static void init(Context context, boolean isTest, int threshold, InitCallback callback, ReportUploader uploader) {
        try {
            EventReporter reporter = EventReporter.getDefault();
            reporter.setUploader(uploader);
            reporter.setUploadThreshold(threshold);
            reporter.init(context.getApplicationContext());
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
