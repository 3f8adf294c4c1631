/*
 * Sends a fire-and-forget GET for a tracking URL through one shared OkHttp client, logging
 * failures at debug level only.
 */
package report;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fires a tracking URL (bid win, billing and loss notices) with a GET and drops the answer.
 */
public class TrackingUrlSender {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void send(String url) {
        // Null or empty URLs are skipped without any request.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            CLIENT.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ReportLogger.logDebug("tracking url failed: " + url);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The body is never read; closing the response releases its connection back to
                    // the client's pool.
                    response.close();
                }
            });
        } catch (IllegalArgumentException e) {
            // Request.Builder.url rejects a malformed URL with IllegalArgumentException before any
            // call is made.
            ReportLogger.logDebug("bad tracking url: " + url);
        }
    }
}
