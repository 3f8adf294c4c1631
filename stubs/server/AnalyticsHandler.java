// Replacement for the analytics event upload server (it can't be had here): stores the events each
// upload carries (a JSON array of event objects, or one object) and gives them back, over GET on
// the same path or through events().
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AnalyticsHandler implements HttpHandler {
    public static final String PATH = "/analytics/events";
    private static final List<JsonObject> events = new ArrayList<>();

    /** Serves the path and returns the upload address for EventConfig. */
    public static String start() throws IOException {
        ReplacementServer.register(PATH, new AnalyticsHandler());
        return ReplacementServer.url() + PATH;
    }

    /** The events stored so far, oldest first. */
    public static synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            JsonArray all = new JsonArray();
            events().forEach(all::add);
            ReplacementServer.respond(exchange, 200, all.toString());
            return;
        }
        JsonElement body;
        try {
            body = JsonParser.parseString(ReplacementServer.readBody(exchange));
        } catch (RuntimeException e) {
            ReplacementServer.respond(exchange, 400, "{\"code\":1,\"msg\":\"not JSON\"}");
            return;
        }
        List<JsonObject> received = new ArrayList<>();
        for (JsonElement element : body.isJsonArray() ? body.getAsJsonArray() : List.of(body)) {
            if (!element.isJsonObject() || !element.getAsJsonObject().has("event")) {
                ReplacementServer.respond(exchange, 400, "{\"code\":1,\"msg\":\"not an event\"}");
                return;
            }
            received.add(element.getAsJsonObject());
        }
        synchronized (AnalyticsHandler.class) {
            events.addAll(received);
        }
        ReplacementServer.respond(exchange, 200, "{\"code\":0,\"count\":" + received.size() + "}");
    }
}
