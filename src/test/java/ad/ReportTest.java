package ad;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvator.ads.optAdApi.ad.OptInterstitial;

import org.junit.Test;

import ad.report.event.ShowResultEvent;
import app.revenue.TopxManager;
import event.report.EventReporter;
import report.ReportBodyBuilder;
import server.AdEventsHandler;

/** A show's events reach the event server through the SDK's queue; its revenue raises the level. */
public class ReportTest extends AdTestBase {
    private AdEventsHandler eventServer;

    @Override
    protected void registerHandlers() throws Exception {
        eventServer = AdEventsHandler.start();
    }

    @Test
    public void aShowIsReportedAndItsRevenueUnlocksTheFirstLevel() throws Exception {
        EventReporter.getDefault().setUploadThreshold(1);
        assertEquals(0, TopxManager.getTopxLevel(app));
        OptInterstitial ad = new OptInterstitial("interstitial_2");
        Heard heard = new Heard();
        ad.loadAd(false, heard);
        await(() -> heard.has("loaded"));
        ad.show(activity, "pos_e", heard);
        await(() -> !eventServer.named("show_result").isEmpty() && !eventServer.named("ping_back").isEmpty());
        JsonObject shown = eventServer.named("show_result").get(0);
        assertEquals(21, shown.get("instance_id").getAsInt());
        assertEquals(4, shown.get("adn_id").getAsInt());
        assertEquals(2, shown.get("placement_ad_type").getAsInt());
        assertEquals(201, shown.get("rule_id").getAsInt());
        // One AdMob impression paid 0.001 USD: the lowest of the configuration's levels (0.003, 0.002, 0.001).
        await(() -> TopxManager.getTopxLevel(app) == 1);
        // The upload body names the app by the id the SDK was started with.
        JsonObject body = JsonParser.parseString(new ReportBodyBuilder().build(new JsonArray())).getAsJsonObject();
        assertEquals("app-1", body.get("app_id").getAsString());
        // Ids past the int range are sent as well.
        ShowResultEvent large = new ShowResultEvent();
        large.instanceId = 2147483648L;
        assertEquals("2147483648", String.valueOf(large.toParams().get("instance_id")));
    }
}
