// Replacement for the purchase acknowledgement server (payapi.ApiClient posts an AckModel to
// pay/ack): records each acknowledged purchase by its token and answers with the RepairValue the
// app reads: {"index": 0, "value": {"sku": <product id>}}, or index 1 for a request without a
// purchase token.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BillingAckHandler implements HttpHandler {

    public static final String PATH = "/pay/ack";

    /** The acknowledged purchases (the request bodies) by purchase token. */
    public final Map<String, JsonObject> purchases = new ConcurrentHashMap<>();

    /** Serves PATH with a new handler and returns it. */
    public static BillingAckHandler register() throws IOException {
        BillingAckHandler handler = new BillingAckHandler();
        ReplacementServer.register(PATH, handler);
        return handler;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject ack = JsonParser.parseString(ReplacementServer.readBody(exchange)).getAsJsonObject();
        JsonObject answer = new JsonObject();
        if (!ack.has("purchase_token")) {
            answer.addProperty("index", 1);
        } else {
            purchases.put(ack.get("purchase_token").getAsString(), ack);
            JsonObject value = new JsonObject();
            value.add("sku", ack.get("product_id"));
            answer.addProperty("index", 0);
            answer.add("value", value);
        }
        ReplacementServer.respond(exchange, 200, answer.toString());
    }
}
