/*
 * Exercises the SDK's load-control rules through the app context that AdTestBase supplies. It
 * covers the load and show frequency windows, the tiered back-off after failed requests, the daily
 * show-to-load rate, and the promotion and demotion of WaterfallLevelManager's try layer. It also
 * checks an eCPM sort that leaves platform 4 entries in their input order. Instances are built
 * from JSON by JsonHelper's parser, so the limit settings use the server's field names as they
 * stand. Limiter state is kept per instance id, so each test uses its own ids (7001 to 7004, 9001
 * to 9005) and moves stored times back instead of waiting.
 */
package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optBean.net.AdPlacementData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ad.cloudsmith.CloudSmithHelper;
import ad.cloudsmith.ConsumptionRateLimiter;
import ad.cloudsmith.LoadFrequencyLimiter;
import ad.cloudsmith.RequestFailLimiter;
import ad.cloudsmith.ShowFrequencyLimiter;
import ad.cloudsmith.WaterfallLevelManager;
import ads.core.AdConfigManager;
import ads.helper.JsonHelper;

/** The limiters' thresholds and windows, and the try layers' promotion and demotion. */
public class LoadControlTest extends AdTestBase {

    /**
     * Builds an instance of platform 19 and ad type 2 with the given id. The limits text is
     * spliced in raw after ad_type, so it must be empty or start with a comma, as every caller
     * here passes it.
     */
    private static OptAdInfoInner instance(long id, String limits) {
        return JsonHelper.getParser().fromJson("{\"instance_id\":" + id + ",\"adn_id\":19,\"ad_type\":2" + limits + "}", OptAdInfoInner.class);
    }

    @Test
    public void loadFrequencyAllowsTheLimitPerWindow() {
        // Allows 2 loads in a 60 s window.
        OptAdInfoInner ad = instance(7001, ",\"request_frequency_interval\":{\"interval\":60,\"limit\":2}");
        assertTrue(LoadFrequencyLimiter.canLoad(app, "p", ad));
        LoadFrequencyLimiter.recordLoad(app, "p", ad);
        assertTrue(LoadFrequencyLimiter.canLoad(app, "p", ad));
        LoadFrequencyLimiter.recordLoad(app, "p", ad);
        // Two recorded loads use up the window's limit of 2, so a third canLoad is refused.
        assertFalse(LoadFrequencyLimiter.canLoad(app, "p", ad));
        // Once the window (opened 61 s ago) has passed, loads are allowed and a new window opens.
        LoadFrequencyLimiter.saveLoadCountInfo(app, 7001, System.currentTimeMillis() - 61_000, 2);
        assertTrue(LoadFrequencyLimiter.canLoad(app, "p", ad));
        LoadFrequencyLimiter.recordLoad(app, "p", ad);
        // The stored count info is a string ending in the count. After the expired window resets,
        // one load leaves ",1" at the end rather than ",3".
        assertTrue(LoadFrequencyLimiter.getLoadCountInfo(app, 7001).endsWith(",1"));
    }

    @Test
    public void requestFailuresBackOffByTierUntilASuccess() {
        // Maps failure counts to waits in seconds: 30 s from the second failure, 300 s from the
        // fourth.
        OptAdInfoInner ad = instance(7002, ",\"request_retry_interval\":{\"2\":30,\"4\":300}");
        RequestFailLimiter.recordLoadFailure(app, 7002, 1);
        // One failure is below the first tier's count of 2, so the instance is not limited yet.
        assertFalse(RequestFailLimiter.isRequestLimited(app, ad));
        RequestFailLimiter.recordLoadFailure(app, 7002, 1);
        // The second failure reaches tier "2", so the instance waits 30 s from the stored fail
        // time.
        assertTrue(RequestFailLimiter.isRequestLimited(app, ad));
        // Moving the stored fail time 31 s into the past ends the 30 s wait without sleeping.
        RequestFailLimiter.saveFailTime(app, 7002, System.currentTimeMillis() - 31_000);
        assertFalse(RequestFailLimiter.isRequestLimited(app, ad));
        // The fourth failure waits the next tier's 300 s; a success resets the count.
        RequestFailLimiter.recordLoadFailure(app, 7002, 2);
        RequestFailLimiter.saveFailTime(app, 7002, System.currentTimeMillis() - 31_000);
        // 31 s would have cleared the 30 s tier but falls short of 300 s, so the instance stays
        // limited.
        assertTrue(RequestFailLimiter.isRequestLimited(app, ad));
        RequestFailLimiter.recordLoadFailure(app, 7002, 0);
        assertFalse(RequestFailLimiter.isRequestLimited(app, ad));
    }

    @Test
    public void showFrequencyBlocksAboveTheLimitForTheBlockDuration() {
        // Allows one show per 60 s window; going over the limit blocks the instance for 120 s.
        OptAdInfoInner ad = instance(7003, ",\"show_frequency_interval\":{\"interval\":60,\"limit\":1,\"block_duration\":120}");
        ShowFrequencyLimiter limiter = new ShowFrequencyLimiter();
        // Show times here are in seconds, unlike the millisecond times the load and fail limiters
        // store.
        long now = System.currentTimeMillis() / 1000;
        // Two shows older than the window don't count.
        limiter.recordInstanceShow(now - 61, 19, 2, 7003);
        limiter.recordInstanceShow(now - 61, 19, 2, 7003);
        assertFalse(limiter.shouldBlock(ad));
        limiter.recordShow(ad);
        assertFalse(limiter.shouldBlock(ad));
        limiter.recordShow(ad);
        // The first recorded show reaches the limit of 1 without blocking. The second goes over
        // it, so shouldBlock returns true and a block end is stored.
        assertTrue(limiter.shouldBlock(ad));
        // The block end is read back in seconds; >= allows for the clock having moved since now
        // was taken.
        assertTrue(storage.ShowLimitStore.getInstanceBlockEnd(app, 7003) >= now + 120);
    }

    @Test
    public void consumptionRateLimitsLowShowRatesOfTheDay() {
        OptAdInfoInner ad = instance(7004, "");
        for (int i = 0; i < 4; i++) {
            // Four successful loads of platform 19, ad type 2, instance 7004 are counted for
            // today.
            ConsumptionRateLimiter.recordLoadSuccess(app, 19, 2, 7004);
        }
        ConsumptionRateLimiter.recordShow(app, 19, 2, 7004);
        // 1 show in 4 loads is at or below the platform's rate of 0.3.
        assertTrue(ConsumptionRateLimiter.isRateLimited(app, ad));
        ConsumptionRateLimiter.recordShow(app, 19, 2, 7004);
        // Two shows in four loads is 0.5, above 0.3, so the instance is no longer limited.
        assertFalse(ConsumptionRateLimiter.isRateLimited(app, ad));
        // Yesterday's counts don't limit today.
        ConsumptionRateLimiter.recordShow(app, 19, 2, 7004);
        // Forcing 40 loads makes 3 shows a rate of 0.075, so the instance is limited again.
        ConsumptionRateLimiter.setLoadSuccessCount(app, 19, 2, 7004, 40);
        assertTrue(ConsumptionRateLimiter.isRateLimited(app, ad));
        // Dating the counts to a past day makes the rate check ignore them.
        ConsumptionRateLimiter.setRecordedDate(app, 19, 2, 7004, "2020-01-01");
        assertFalse(ConsumptionRateLimiter.isRateLimited(app, ad));
    }

    @Test
    public void tryLayersMoveUpOnFillsAndDownOnFailures() {
        AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(app, "layers_8");
        // The first group's ad list is what the layer indexes: group.get(2) is instance 83 and
        // group.get(1) is 82.
        List<OptAdInfoInner> group = rule.getGroups().get(0).getAdList();
        // The one try layer starts at index 2 (instance 83); the last instance always follows.
        assertEquals(List.of(83L, 85L), ids(WaterfallLevelManager.getFilteredAds(app, rule, new StringBuilder())));
        // Clears any flag left by the first filtering, so the later true comes only from the two
        // fills.
        WaterfallLevelManager.consumeLevelChanged("layers_8");
        for (int i = 0; i < 2; i++) {
            // Two fills of the layer's instance 83, at index 2, move the layer up one index.
            WaterfallLevelManager.onRequestResult(app, group.get(2), 83, UUID.randomUUID(), true);
        }
        assertTrue(WaterfallLevelManager.consumeLevelChanged("layers_8"));
        // Promoted to 82, kept protected: its lower neighbour stays in the list.
        assertEquals(List.of(82L, 83L, 85L), ids(WaterfallLevelManager.getFilteredAds(app, rule, new StringBuilder())));
        for (int i = 0; i < 2; i++) {
            // Two failures of instance 82 move the layer back down, and 82 drops out of the list.
            WaterfallLevelManager.onRequestResult(app, group.get(1), 82, UUID.randomUUID(), false);
        }
        assertEquals(List.of(83L, 85L), ids(WaterfallLevelManager.getFilteredAds(app, rule, new StringBuilder())));
    }

    @Test
    public void aSkippedTryLayerFallsToTheSecondToLastAd() {
        AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(app, "layers_8");
        List<OptAdInfoInner> list = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            // Builds ids 9001 to 9005; only 9003, at index 2, carries a retry tier of 30 s from
            // two failures.
            list.add(instance(9000 + i, i == 3 ? ",\"request_retry_interval\":{\"2\":30}" : ""));
        }
        RequestFailLimiter.recordLoadFailure(app, 9003, 1);
        // Two failures reach 9003's tier "2", so it is backing off when the layer is built.
        RequestFailLimiter.recordLoadFailure(app, 9003, 1);
        // The layer's ad (index 2) is backing off, so the layer takes the next usable ad; the last ad follows.
        assertEquals(List.of(9004L, 9005L), ids(WaterfallLevelManager.getTryLayerAds(app, rule, rule.getGroups().get(0).getAdGroupSetting(), list, new StringBuilder())));
    }

    @Test
    public void dynamicFloorSortKeepsThePlatform4OrderAndSortsTheRestByEcpm() {
        List<OptAdInfoInner> list = new ArrayList<>();
        List<Long> admobInOrder = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            // Even ids are platform 4 and odd ids platform 19. The eCPM (i*7)%11 takes values 0 to
            // 10 with many ties, so the sort's handling of equal values is exercised.
            list.add(JsonHelper.getParser().fromJson("{\"instance_id\":" + i + ",\"adn_id\":" + (i % 2 == 0 ? 4 : 19) + ",\"ecpm\":" + (i * 7) % 11 + "}", OptAdInfoInner.class));
            if (i % 2 == 0) {
                admobInOrder.add((long) i);
            }
        }
        List<OptAdInfoInner> copy = new ArrayList<>(list);
        // Both sorts get true as their second argument, so their results can be compared id for
        // id.
        CloudSmithHelper.sortByWeightEcpmSkipAdmob(list, true);
        List<Long> admob = new ArrayList<>();
        double last = Double.MAX_VALUE;
        for (OptAdInfoInner ad : list) {
            // Platform 4 ids must keep their input order whatever their eCPM, while the rest must
            // fall in non-increasing weighted eCPM.
            if (ad.getPlatformId() == 4) {
                admob.add(ad.getInstanceId());
            } else {
                assertTrue(ad.getWeightEcpm() <= last);
                last = ad.getWeightEcpm();
            }
        }
        assertEquals(admobInOrder, admob);
        // Sorting the untouched copy with WaterfallLevelManager must give exactly the same order,
        // ties included.
        assertEquals(ids(list), ids(WaterfallLevelManager.sortByWeightEcpm(copy, true)));
    }

    /**
     * Maps ads to instance ids in list order, so the assertions check order as well as membership.
     */
    private static List<Long> ids(List<OptAdInfoInner> ads) {
        List<Long> ids = new ArrayList<>();
        ads.forEach(ad -> ids.add(ad.getInstanceId()));
        return ids;
    }
}
