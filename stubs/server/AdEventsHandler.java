// Replacement for the ad SDK's event upload (ads.core.SdkInitializer's uploader posts
// {"events": [...]} batches to the SDK configuration's ad event URL): keeps each uploaded event and
// answers {"code": 0}; failNext makes the next uploads fail (code 500), as a server error would.
// GET gives the kept events back.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdEventsHandler implements HttpHandler {
    public static final String PATH = "/ad/events";

    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    public final AtomicInteger uploads = new AtomicInteger();
    public final AtomicInteger failNext = new AtomicInteger();

    public static AdEventsHandler start() throws IOException {
        AdEventsHandler handler = new AdEventsHandler();
        ReplacementServer.register(PATH, handler);
        return handler;
    }

    /** The kept events named name. */
    public List<JsonObject> named(String name) {
        List<JsonObject> found = new CopyOnWriteArrayList<>();
        for (JsonObject event : events) {
            if (name.equals(event.get("event").getAsString())) {
                found.add(event);
            }
        }
        return found;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            JsonArray all = new JsonArray();
            events.forEach(all::add);
            ReplacementServer.respond(exchange, 200, all.toString());
            return;
        }
        JsonObject body = JsonParser.parseString(ReplacementServer.readBody(exchange)).getAsJsonObject();
        uploads.incrementAndGet();
        if (failNext.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            ReplacementServer.respond(exchange, 200, "{\"code\":500,\"msg\":\"try again\"}");
            return;
        }
        for (JsonElement event : body.getAsJsonArray("events")) {
            events.add(event.getAsJsonObject());
        }
        ReplacementServer.respond(exchange, 200, "{\"code\":0}");
    }
}
