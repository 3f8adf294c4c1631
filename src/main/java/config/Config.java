package config;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The analytics SDK's HTTP client (ClientHolder keeps one).
 */
public final class Config implements Call.Factory {
    public final OkHttpClient client;

    public Config(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Call newCall(Request request) {
        return client.newCall(request);
    }
}
