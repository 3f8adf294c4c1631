package http;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The ad SDK's HTTP client. init builds it anew (the SDK calls it again after its URLs change).
 */
public class HttpManager {
    private static volatile OkHttpClient client;

    public static void init(Context context) {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            init(null);
        }
        return client;
    }
}
