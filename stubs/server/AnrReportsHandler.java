// Replacement for the event upload server's ANR report intake (ReplacementServer path /anr_reports):
// keeps each uploaded report so that it can be read back, and answers {"success": true}.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AnrReportsHandler implements HttpHandler {

    /** The reports received, each the JSON object the app stored. */
    public static final List<JSONObject> REPORTS = new CopyOnWriteArrayList<>();

    /** Serves /anr_reports; returns its address. */
    public static String register() throws IOException {
        ReplacementServer.register("/anr_reports", new AnrReportsHandler());
        return ReplacementServer.url() + "/anr_reports";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            JSONArray reports = new JSONObject(ReplacementServer.readBody(exchange)).getJSONArray("anr_reports");
            for (int i = 0; i < reports.length(); i++) {
                REPORTS.add(new JSONObject(reports.getString(i)));
            }
            ReplacementServer.respond(exchange, 200, "{\"success\":true}");
        } catch (Exception e) {
            ReplacementServer.respond(exchange, 400, "{\"success\":false,\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
        }
    }
}
