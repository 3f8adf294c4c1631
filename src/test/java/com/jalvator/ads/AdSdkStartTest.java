/*
 * Starts the ad SDK with the configuration the Dart side would send, pointed at a local
 * ReplacementServer, and checks where the placement configuration comes from and what it drives.
 * Before each test, four singletons are cleared and the config and event endpoints registered, so
 * a test can register over a path afterwards, as the failing-server tests do. The configuration
 * comes from memory, a fresh cache, the bundled ad_config.json or the server, and requestId tells
 * them apart, with "bundled" meaning the asset. Other tests load every placement, match rules by
 * network and build platform factories.
 */
package com.jalvator.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.ad.OptBanner;
import com.jalvator.ads.optAdApi.ad.OptInterstitial;
import com.jalvator.ads.optAdApi.ad.OptMixBannerNative;
import com.jalvator.ads.optAdApi.ad.OptNative;
import com.jalvator.ads.optAdApi.ad.OptReward;
import com.jalvator.ads.optAdApi.ad.OptRewardInterstitial;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optBean.net.AdPlacementData;
import com.jalvator.ads.optBean.net.AdConfigRsp;
import com.jalvator.ads.optUtils.AdIdUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import ad.AdTestBase.Heard;
import ad.cloudsmith.ConsumptionRateLimiter;
import admob.reward.AdmobAdapter;
import ads.core.AdConfigManager;
import ads.core.AdPlatformRegistry;
import ads.core.SdkConfigManager;
import ads.core.SdkInitializer;
import ads.helper.JsonHelper;
import ads.jalvator.adapter.OpenAdAdapter;
import ads.platform.AdPlatform;
import ads.sdk.AdConfig2;
import app.platform.PlatformFactory;
import app.prefs.AdConfigStore;
import config.placement.AdConfigHolder;
import factory.AdPlatformLookup;
import server.AdBidHandler;
import server.AdConfigHandler;
import server.ReplacementServer;

/** The ad SDK starts from the configuration the Dart side sends, against the config server. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkStartTest {
    /**
     * The Robolectric application, fetched again before each test.
     */
    private Application app;

    @Before
    public void resetSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulling the singletons makes each getInstance build a fresh manager, so no
        // configuration, platform or ready state carries over from an earlier test.
        SdkConfigManager.instance = null;
        AdConfigManager.instance = null;
        AdPlatformRegistry.instance = null;
        SdkInitializer.instance = null;
        // Default config endpoint serving AdConfigHandler.DATA; tests that need a failing server
        // register over it.
        ReplacementServer.register(AdConfigHandler.PATH, new AdConfigHandler(AdConfigHandler.DATA));
        // The event upload the SDK starts is taken and acknowledged.
        ReplacementServer.register("/ad/events", exchange -> {
            // Reads the upload's body, then answers code 0, so the SDK's event upload is
            // acknowledged.
            ReplacementServer.readBody(exchange);
            ReplacementServer.respond(exchange, 200, "{\"code\":0}");
        });
    }

    /** What ad.bridge.ConverterKt builds from the Dart side's SdkConfig. */
    private OptAdSdkConfig dartConfig(String channel, String localConfig) throws Exception {
        return new OptAdSdkConfig.Builder()
                .setAppId("app-1").setAppKey("key-1").setAppName("Fit").setAppIconId(-1)
                .setDebug(false).setChannel(channel).setMute(true).setEnableLog(false).setLanguage("en")
                .setLocalConfig(localConfig).setUseIp("").setDisableAutoLoadInBackground(true)
                .setMediaSource("").setCampaign("").setFilterForegroundActivity(Collections.emptyList())
                .setAssistCallback(() -> { })
                .setAdUrl(ReplacementServer.url()).setAdEventUrl(ReplacementServer.url() + "/ad/events")
                .build();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to thirty seconds, idling the main looper every ten milliseconds.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One more idle after the loop runs callbacks posted while the condition flipped, before
        // the assertion and the test's later checks.
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static String requestId() {
        // Null until some configuration has been loaded.
        AdConfigHolder config = AdConfigManager.getInstance().getAdConfig();
        return config == null ? null : config.requestId;
    }

    @Test
    public void sdkStartsFromTheDartConfig() throws Exception {
        // The started handler counts the config requests it receives.
        AdConfigHandler server = AdConfigHandler.start();
        OptAdSdk.init(app, dartConfig("organic", "ad_config.json"));

        // The bundled configuration is in place at once, the server's replaces it.
        await(() -> requestId() != null && !"bundled".equals(requestId()));
        // Exactly one config request reached the server during the start.
        assertEquals(1, server.requestCount());
        AdConfigHolder config = AdConfigManager.getInstance().getAdConfig();
        // The server's configuration: seven placements and A/B group 0, where the bundled asset
        // gives group 1.
        assertEquals(7, config.getPlacements().size());
        assertEquals(0, config.getAbtGroup());
        // The accepted response is stored, so later starts can use it as the cache.
        assertEquals(requestId(), AdConfigStore.getAdRequestData().getRequestId());
        assertEquals(ReplacementServer.url(), AdConfig2.getInstance().getAdUrl());

        // Every network of the configuration has its platform and factory; Pangle's factory started
        // its SDK.
        for (int id : new int[]{4, 6, 11, 14, 19, 20, 26, 28}) {
            assertNotNull("platform " + id, AdPlatformRegistry.getInstance().getPlatform(id));
            assertNotNull("factory " + id, AdPlatformLookup.getFactory(id));
        }
        // Platform 6's init has to complete.
        await(() -> AdPlatformRegistry.getInstance().getPlatform(6).isInitSucceed());

        // The advertising id and the event SDK came up.
        await(() -> SdkInitializer.getInstance().isReady());
        // The start leaves a non-empty advertising id.
        assertFalse(AdIdUtil.getAdId().isEmpty());
        // An id source that found no id, then one that did.
        AdIdUtil.setId(null, "gaid");
        AdIdUtil.setId("id-2", "gaid");
        assertEquals("id-2", AdIdUtil.getAdId());
    }

    @Test
    public void configComesFromMemoryThenCacheThenAssetThenServer() throws Exception {
        // A failing server leaves the bundled asset in use.
        ReplacementServer.register(AdConfigHandler.PATH, exchange -> ReplacementServer.respond(exchange, 500, ""));
        OptAdSdk.init(app, dartConfig("organic", "ad_config.json"));
        // The asset loads inside init, so requestId is "bundled" before any wait.
        assertEquals("bundled", requestId());
        assertEquals(1, AdConfigManager.getInstance().getAdConfig().getAbtGroup());
        // Waits until the failed remote fetch is over; the asset stays in use and no response is
        // stored.
        await(() -> !AdConfigManager.getInstance().loading.get());
        assertEquals("bundled", requestId());
        assertNull(AdConfigStore.getAdRequestData());

        // A fresh cached response wins over the asset and needs no request; memory then holds it.
        AdConfigRsp cached = JsonHelper.getParser().fromJson("{\"code\":0,\"request_id\":\"cached\",\"data\":{\"placements\":[]}}", AdConfigRsp.class);
        // Data, a fetch time of now and the current app version are stored together; the time and
        // the version are what make this cache fresh.
        AdConfigStore.setAdRequestData(cached);
        AdConfigStore.setAdRequestTime(System.currentTimeMillis());
        AdConfigStore.setConfigLoadedAppVersion(utils.AdUtils.getAppVersion(app));
        // Dropping the manager clears the in-memory config, so the next request has to look at the
        // cache.
        AdConfigManager.instance = null;
        AdConfigHandler server = AdConfigHandler.start();
        // A request for placement "999" with no callback loads the cached response.
        AdConfigManager.getInstance().requestConfig(app, "999", null);
        AdConfigHolder fromCache = AdConfigManager.getInstance().getAdConfig();
        assertEquals("cached", fromCache.requestId);
        // The second request finds the config in memory and keeps the same object.
        AdConfigManager.getInstance().requestConfig(app, "999", null);
        assertSame(fromCache, AdConfigManager.getInstance().getAdConfig());
        // Neither request reached the server.
        assertEquals(0, server.requestCount());
    }

    @Test
    public void withoutAnyConfigTheWaitersHearSoAndAServerRetryKeepsTheOld() throws Exception {
        ReplacementServer.register(AdConfigHandler.PATH, exchange -> ReplacementServer.respond(exchange, 500, ""));
        // An empty localConfig leaves no asset to fall back on.
        SdkConfigManager.getInstance().setSdkConfig(dartConfig("organic", ""));
        // AdConfig2 takes the ad URL from the SDK config before the request is made.
        AdConfig2.getInstance().init(app, SdkConfigManager.getInstance().getSdkConfig());
        AtomicReference<String> answer = new AtomicReference<>();
        // The callback hears either outcome; with the server failing and no asset, it hears
        // onWithoutConfig.
        AdConfigManager.getInstance().requestConfig(app, "banner_1", new AdConfigManager.ConfigCallback() {
            @Override
            public void onWithConfig() {
                answer.set("with");
            }

            @Override
            public void onWithoutConfig() {
                answer.set("without");
            }
        });
        await(() -> answer.get() != null);
        assertEquals("without", answer.get());

        // A busy channel is told to ask again later: nothing replaces the (bundled) config.
        AdConfigHandler.start();
        SdkConfigManager.getInstance().setSdkConfig(dartConfig("busy", "ad_config.json"));
        // Loads the asset first, so requestId is "bundled" before the fetch starts.
        AdConfigManager.getInstance().setConfigPath("ad_config.json");
        AdConfigManager.getInstance().loadLocalConfig(app);
        // Fetches with no callback; loading turns false when the fetch ends.
        AdConfigManager.getInstance().fetchRemoteConfig(null);
        await(() -> !AdConfigManager.getInstance().loading.get());
        // The busy reply leaves the asset's config in place, yet a request time is stored.
        assertEquals("bundled", requestId());
        assertTrue(AdConfigStore.getAdRequestTime() > 0);
    }

    /** Whether the load heard has ended, loaded or failed. */
    private static boolean ended(Heard heard) {
        // Any "failed:" entry counts, whatever code follows it.
        return heard.events.stream().anyMatch(e -> e.equals("loaded") || e.startsWith("failed:"));
    }

    @Test
    public void withoutAnAdUrlTheStartEndsAndLoadsHearThereIsNoConfig() throws Exception {
        // No ad URL is set, so the config request cannot succeed.
        OptAdSdk.init(app, new OptAdSdkConfig.Builder().setAppId("app-1").setAppKey("key-1").setAppName("Fit")
                .setChannel("organic").setFilterForegroundActivity(Collections.emptyList()).setAssistCallback(() -> { }).build());
        // The configuration request fails: nothing stays loading, and a load hears there is no config.
        await(() -> !AdConfigManager.getInstance().loading.get());
        Heard heard = new Heard();
        // Loading interstitial_2 after the failed start ends in a failure with the no-config code,
        // and no config load is left running.
        new OptInterstitial("interstitial_2").loadAd(false, heard);
        await(() -> ended(heard));
        assertTrue(heard.events.toString(), heard.has("failed:" + OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode()));
        assertFalse(AdConfigManager.getInstance().loading.get());
    }

    @Test
    public void everyFormatStrategyModeAndBidKindLoadsFromTheBundledConfiguration() throws Exception {
        // The config server fails, so every load runs from the bundled asset; AdBidHandler serves
        // the bid requests.
        ReplacementServer.register(AdConfigHandler.PATH, exchange -> ReplacementServer.respond(exchange, 500, ""));
        AdBidHandler.start();
        OptAdSdk.init(app, dartConfig("organic", "ad_config.json"));
        Map<String, AdPlacementData> placements = AdConfigManager.getInstance().getAdConfig().getPlacements();
        Set<Integer> adTypes = new TreeSet<>(), modes = new TreeSet<>(), bidKinds = new TreeSet<>();
        // Gathers the ad types, strategy modes and bid types across all placements, rules, groups
        // and ads, and asserts that each group has its settings.
        for (AdPlacementData placement : placements.values()) {
            adTypes.add(placement.getAdType());
            for (AdPlacementData.AdPlacementRule rule : placement.getRules()) {
                modes.add(rule.getSetting().getStrategyMode());
                for (GroupData group : rule.getGroups()) {
                    assertNotNull(placement.getPlacementId(), group.getAdGroupSetting());
                    for (OptAdInfoInner ad : group.getAdList()) {
                        bidKinds.add(ad.getBidType());
                    }
                }
            }
        }
        // The asset covers ad types 1 to 7, modes 1 to 3 and bid kinds 0 to 2, so the loads below
        // reach every one of them.
        assertEquals(Set.of(1, 2, 3, 4, 5, 6, 7), adTypes);
        assertEquals(Set.of(1, 2, 3), modes);
        assertEquals(Set.of(0, 1, 2), bidKinds);

        // Each placement loads through its format's facade.
        Map<String, Heard> heards = new ConcurrentHashMap<>();
        for (AdPlacementData placement : placements.values()) {
            String id = placement.getPlacementId();
            Heard listener = new Heard();
            heards.put(id, listener);
            // Chooses the facade by ad type; type 5 loads through OpenAdAdapter's loaders, and
            // type 7 falls to the default mixed banner-native facade.
            switch (placement.getAdType()) {
                case 1: new OptBanner(id, OptBannerType.TYPE_BANNER_320_50).loadAd(false, listener); break;
                case 2: new OptInterstitial(id).loadAd(false, listener); break;
                case 3: new OptNative(id).loadAd(false, listener); break;
                case 4: new OptReward(id).loadAd(false, listener); break;
                case 5: OpenAdAdapter.Companion.getLOADERS().load(id, false, listener); break;
                case 6: new OptRewardInterstitial(id).loadAd(false, listener); break;
                default: new OptMixBannerNative(id).loadAd(false, listener);
            }
        }
        // Waits until every listener has ended, then requires each one to have loaded, naming the
        // id and its events on failure.
        await(() -> heards.values().stream().allMatch(AdSdkStartTest::ended));
        for (String id : placements.keySet()) {
            assertTrue(id + " " + heards.get(id).events, heards.get(id).has("loaded"));
        }
        // The banner's (MIX) AdMob load is counted for the consumption rate.
        assertTrue(ConsumptionRateLimiter.getLoadSuccessCount(app, 4, 1, 1011) > 0);
    }

    @Test
    public void rulesMatchTheNetworkInOrder() throws Exception {
        // Loads only the bundled asset, with no init and no server.
        SdkConfigManager.getInstance().setSdkConfig(dartConfig("organic", "ad_config.json"));
        AdConfigManager.getInstance().setConfigPath("ad_config.json");
        AdConfigManager.getInstance().loadLocalConfig(app);
        AdConfigHolder config = AdConfigManager.getInstance().getAdConfig();

        // Rules are tried in order: wifi matches 201, while 4g and a null network fall through to
        // 202.
        assertEquals(201, config.findRule("interstitial_2", "wifi").getRuleId());
        assertEquals(202, config.findRule("interstitial_2", "4g").getRuleId());
        assertEquals(202, config.findRule("interstitial_2", null).getRuleId());
        assertEquals(101, config.findRule("banner_1", "4g").getRuleId());
        // An unknown placement has no rule.
        assertNull(config.findRule("unknown_9", "wifi"));
        // A placement the server sent without rules matches nothing.
        AdConfigHolder noRules = new AdConfigHolder(JsonHelper.getParser().fromJson(
                "{\"code\":0,\"data\":{\"placements\":[{\"placement_id\":\"empty_1\",\"ad_type\":1}]}}", AdConfigRsp.class), false);
        assertNull(noRules.findRule("empty_1", "wifi"));

        // The rule's extra info names the placement for the events.
        assertEquals("interstitial_2", config.findRule("interstitial_2", "wifi").getAdExtraInfo().getDesc());
        // The first ad of the rule's first group keeps the placement's ad type, 2 for this
        // interstitial.
        assertEquals(2, config.findRule("interstitial_2", "wifi").getGroups().get(0).getAdList().get(0).getPlacementAdType());
    }

    @Test
    public void platformLookupBuildsOneFactoryPerRegisteredPlatform() throws Exception {
        // The registry was cleared in setup, so there is no platform 4 and no factory for it.
        assertNull(AdPlatformLookup.getFactory(4));
        AdPlatform admob = PlatformFactory.createPlatform(4, "");
        AdPlatformRegistry.getInstance().addPlatform(admob);
        // Once platform 4 is registered, the lookup builds an AdmobAdapter and returns that same
        // instance on later lookups.
        assertTrue(AdPlatformLookup.getFactory(4) instanceof AdmobAdapter);
        assertSame(AdPlatformLookup.getFactory(4), AdPlatformLookup.getFactory(4));
        // Ids the factory can't build (unknown, wrong argument count) give no platform.
        assertNull(PlatformFactory.createPlatform(99, "x"));
        assertNull(PlatformFactory.createPlatform(14, "only-one"));
        assertNull(AdPlatformLookup.getFactory(14));
    }
}
