package paycore;

import android.util.Log;

/**
 * The billing SDK's log.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String msg) {
        Log.d("PaySDK", msg);
    }
}
