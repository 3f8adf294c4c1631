// Replacement for the ad SDK's configuration server (ApiClient's POST ad/config): answers a
// configuration request with the configuration of the request's channel from its data file
// (ad_config.json beside this file: "configs" by channel, '*' for any other channel), stamped with a
// fresh request id; channels listed in "retry_later_channels" get code 10004 (ask again later).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdConfigHandler implements HttpHandler {
    public static final String PATH = "/ad/config";
    public static final File DATA = new File("stubs/server/ad_config.json");

    private final File dataFile;
    private final AtomicInteger requests = new AtomicInteger();

    public AdConfigHandler(File dataFile) {
        this.dataFile = dataFile;
    }

    /** Serves the data file at PATH and gives the URL the app takes as its ad URL. */
    public static AdConfigHandler start() throws IOException {
        AdConfigHandler handler = new AdConfigHandler(DATA);
        ReplacementServer.register(PATH, handler);
        return handler;
    }

    public int requestCount() {
        return requests.get();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        if (!"POST".equals(exchange.getRequestMethod())) {
            ReplacementServer.respond(exchange, 405, "{\"code\":405,\"msg\":\"POST only\"}");
            return;
        }
        JsonObject dimensions;
        try {
            JsonElement body = JsonParser.parseString(ReplacementServer.readBody(exchange));
            JsonElement dims = body.getAsJsonObject().get("dimensions");
            dimensions = dims != null && dims.isJsonObject() ? dims.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            ReplacementServer.respond(exchange, 400, "{\"code\":400,\"msg\":\"bad request\"}");
            return;
        }
        String channel = dimensions.has("channel") && !dimensions.get("channel").isJsonNull()
                ? dimensions.get("channel").getAsString() : "";
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement busy : data.getAsJsonArray("retry_later_channels")) {
            if (busy.getAsString().equals(channel)) {
                ReplacementServer.respond(exchange, 200, "{\"code\":10004,\"msg\":\"retry later\"}");
                return;
            }
        }
        JsonObject configs = data.getAsJsonObject("configs");
        JsonObject config = configs.has(channel) ? configs.getAsJsonObject(channel) : configs.getAsJsonObject("*");
        config.addProperty("request_id", UUID.randomUUID().toString());
        ReplacementServer.respond(exchange, 200, config.toString());
    }
}
