// Replacement for the ad SDK's server-to-server bid endpoint (ApiClient's POST ad/bid): prices each
// requested instance from the request (its ad size: w x h / 100000 USD, so an interstitial's
// 768x1024 bids 7.86) and answers OpenRTB-like results whose win, billing and loss notice URLs come
// back here (ad/bid/notice, with the ${AUCTION_*} macros the network's factory fills); the notices
// received are kept so a test can read them back.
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

public final class AdBidHandler implements HttpHandler {
    public static final String PATH = "/ad/bid";

    /** The notices received, as "kind&instance=..&price=..&loss=..". */
    public final List<String> notices = new CopyOnWriteArrayList<>();

    public static AdBidHandler start() throws IOException {
        AdBidHandler handler = new AdBidHandler();
        ReplacementServer.register(PATH, handler);
        return handler;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith(PATH + "/notice")) {
            notices.add(exchange.getRequestURI().getQuery());
            ReplacementServer.respond(exchange, 200, "");
            return;
        }
        JsonObject request = JsonParser.parseString(ReplacementServer.readBody(exchange)).getAsJsonObject();
        String notice = "http://" + exchange.getRequestHeaders().getFirst("Host") + PATH + "/notice?";
        JsonArray results = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("bids")) {
            JsonObject bid = element.getAsJsonObject();
            long instanceId = bid.get("instance_id").getAsLong();
            double price = Math.round(bid.get("w").getAsInt() * bid.get("h").getAsInt() / 1000.0) / 100.0;
            String query = "instance=" + instanceId + "&price=${AUCTION_PRICE}&loss=${AUCTION_LOSS}";
            JsonObject offer = new JsonObject();
            offer.addProperty("id", "bid-" + instanceId);
            offer.addProperty("impid", bid.get("placement_key").getAsString());
            offer.addProperty("price", price);
            offer.addProperty("payload", "payload-" + instanceId + "-" + bid.get("buyeruid").getAsString());
            offer.addProperty("nurl", notice + "win&" + query);
            offer.addProperty("burl", notice + "bill&" + query);
            offer.addProperty("lurl", notice + "loss&" + query);
            JsonObject data = new JsonObject();
            data.addProperty("id", "auction-" + instanceId);
            data.addProperty("cur", "USD");
            data.add("bid", offer);
            JsonObject result = new JsonObject();
            result.addProperty("instance_id", instanceId);
            result.addProperty("status", 1);
            result.add("data", data);
            results.add(result);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", results.size());
        data.addProperty("total", results.size());
        data.add("results", results);
        JsonObject response = new JsonObject();
        response.addProperty("code", 0);
        response.addProperty("success", true);
        response.add("data", data);
        ReplacementServer.respond(exchange, 200, response.toString());
    }
}
