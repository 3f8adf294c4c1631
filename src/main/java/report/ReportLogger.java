package report;

import com.jalvator.ads.admanager.log.AdLog;

/**
 * Log of the event upload: debug lines follow the SDK log's level, errors are always written.
 */
public class ReportLogger {
    private static final String TAG = "report";

    public static void logDebug(String msg) {
        AdLog.d(TAG, msg);
    }

    public static void logError(String msg) {
        AdLog.e(TAG, msg);
    }

    public static void logErrorThrowable(String msg, Throwable throwable) {
        AdLog.e(TAG, msg + " " + com.jalvator.ads.admanager.log.ThrowableLogHelper.exception(throwable));
    }
}
