/*
 * Posts a JSON string as UTF-8 application/json through one shared OkHttp client; enqueue returns
 * at once, and the callback later gets the response or failure on an OkHttp thread.
 */
package report;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts JSON bodies of the event upload.
 */
public class ReportClient {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void post(String json, String url, Callback callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
        CLIENT.newCall(request).enqueue(callback);
    }
}
