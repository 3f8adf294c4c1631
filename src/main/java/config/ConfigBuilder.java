/*
 * Wraps an OkHttpClient in Config. When configure is called before build, it adds 15-second
 * connect and read timeouts and the ServerTimeInterceptor singleton. Without it, build yields
 * OkHttp's default settings.
 */
package config;

import java.util.concurrent.TimeUnit;

import analytics.ServerTimeInterceptor;
import okhttp3.OkHttpClient;

public final class ConfigBuilder {
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

    /** Timeouts, and the server clock read from every response (ServerTimeInterceptor). */
    public ConfigBuilder configure() {
        builder.connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(ServerTimeInterceptor.getInstance());
        return this;
    }

    public Config build() {
        return new Config(builder.build());
    }
}
