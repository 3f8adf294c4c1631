/*
 * Runs each ad format end to end on the Robolectric setup from AdTestBase. A facade or loader
 * manager loads a placement from formats.json, and the test waits for events on a Heard listener.
 * It then checks which strategy loader the placement got and which ad sits in the cache. Finally
 * it shows the ad and reports a close or waits for the rendered view.
 */
package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.jalvator.ads.optActualAd.ad.ActualAdInterstitial;
import com.jalvator.ads.optActualAd.ad.ActualAdNative;
import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.ad.OptBanner;
import com.jalvator.ads.optAdApi.ad.OptInterstitial;
import com.jalvator.ads.optAdApi.ad.OptMixBannerNative;
import com.jalvator.ads.optAdApi.ad.OptNative;
import com.jalvator.ads.optAdApi.ad.OptReward;
import com.jalvator.ads.optAdApi.ad.OptRewardInterstitial;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optBean.net.AdPlacementData;
import com.evrorex.diet.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import ad.cache.splash.SplashCacheManager;
import ad.loader.InterstitialAdLoader2;
import ad.manager.AdManager;
import ad.manager.LoaderManager;
import ads.cache.AppOpenCache;
import ads.core.AdConfigManager;
import ads.jalvator.adapter.OpenAdAdapter;
import ads.cache.InterstitialCache;
import ads.cache.RewardedCache;
import app.ad.InterstitialAd2;
import app.bridge.NativeMainImpl;
import app.nativead.NativeAdView2;
import app.reward.PlacementAdManager;
import app.reward.RewardCacheManager;
import ads.strategy.MixStrategy;
import ads.strategy.WaterfallStrategy;
import server.AdConfigHandler;
import server.ReplacementServer;

/** Each format from its facade through its strategy loader and cache to AdMob's stand-in. */
public class AdFormatsTest extends AdTestBase {

    @Test
    public void interstitialWaterfallFallsThroughToTheFillingAd() throws Exception {
        OptInterstitial ad = new OptInterstitial("interstitial_2");
        Heard heard = new Heard();
        ad.loadAd(true, heard);
        await(() -> heard.has("loaded"));
        // Loaders are kept in a registry keyed by placement id. interstitial_2's rule makes its
        // loader a WaterfallStrategy.
        assertTrue(LoaderManager.getInstance().getLoaders().get("interstitial_2") instanceof WaterfallStrategy);
        // The higher-priced instance (empty unit id) gets no fill; the next one fills.
        assertEquals("admob-interstitial", ad.isReady("pos_a").getAdId());
        assertTrue(ad.isLoadComplete());
        // The entry is captured before show because it leaves the cache once shown. It is still
        // needed to reach the network ad and report its close.
        InterstitialCache cache = AdManager.getInstance().getAvailableAd("interstitial_2");

        assertNotNull(ad.show(activity, "pos_a", heard));
        // "paid" comes from onAdmobPingBack. Both it and "shown" must arrive before the close is
        // reported.
        await(() -> heard.has("shown") && heard.has("paid"));
        ((ActualAdInterstitial) cache.getAd()).interstitialAd.reportClose();
        await(() -> heard.has("closed"));
        // Shown ads leave the cache; the auto-loader fills it again.
        await(() -> AdManager.getInstance().getAvailableAd("interstitial_2") != null);
        // An identity check: the refilled entry must be a new cache object, not the shown one put
        // back.
        assertTrue(AdManager.getInstance().getAvailableAd("interstitial_2") != cache);
        ad.destroy();
        // destroy() removes the placement's loader from the registry.
        assertNull(LoaderManager.getInstance().getLoaders().get("interstitial_2"));
    }

    @Test
    public void waterfallGroupsAreRebuiltNotAppended() {
        InterstitialAdLoader2 loader = new InterstitialAdLoader2("interstitial_2");
        AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(app, "interstitial_2");
        // Seeds loadedAds with the group's ads. Because two buildGroups calls still yield exactly
        // one group, each call must replace adGroups rather than add to it.
        loader.loadedAds.addAll(rule.getGroups().get(0).getAdList());
        loader.buildGroups(rule);
        loader.buildGroups(rule);
        assertEquals(1, loader.adGroups.size());
    }

    @Test
    public void rewardedMixLiteGrantsTheReward() throws Exception {
        OptReward ad = new OptReward("reward_4");
        Heard heard = new Heard();
        ad.loadAd(false, heard);
        await(() -> heard.has("loaded"));
        // Rewarded placements register in PlacementAdManager, where reward_4's loader is an
        // InterstitialAd2.
        assertTrue(PlacementAdManager.getInstance().getLoaders().get("reward_4") instanceof InterstitialAd2);
        assertEquals("admob-reward", ad.isReady().getAdId());
        RewardedCache cache = RewardCacheManager.getInstance().getAvailableAd("reward_4");
        ad.show(activity, "pos_r", heard);
        // "reward" comes from onAdReward. Both it and "shown" must arrive before the close is
        // reported.
        await(() -> heard.has("shown") && heard.has("reward"));
        ((ActualAdRewarded) cache.getAd()).rewardedAd.reportClose();
        await(() -> heard.has("closed"));
        // Mix-lite keeps two ads at the top price: the shown one has left the cache.
        assertNotSame(cache, RewardCacheManager.getInstance().getAvailableAd("reward_4"));
        ad.destroy();
    }

    @Test
    public void rewardedInterstitialMixGrantsTheReward() throws Exception {
        OptRewardInterstitial ad = new OptRewardInterstitial("reward_interstitial_6");
        Heard heard = new Heard();
        ad.loadAd(false, heard);
        await(() -> heard.has("loaded"));
        assertTrue(OptRewardInterstitial.LOADERS.getLoaders().get("reward_interstitial_6") instanceof MixStrategy);
        // Only the ad type of the ready ad is checked here, not its ad id.
        assertEquals(6, ad.isReady().getAdType());
        ad.show(activity, "pos_ri", heard);
        await(() -> heard.has("shown") && heard.has("reward"));
    }

    @Test
    public void bannerMixLiteShowsIntoTheContainer() throws Exception {
        OptBanner banner = new OptBanner("banner_1", OptBannerType.TYPE_BANNER_320_50);
        Heard early = new Heard();
        FrameLayout container = new FrameLayout(activity);
        // Nothing cached yet: the show fails and the listener hears when a banner arrives.
        assertNull(banner.show(container, "pos_b", early));
        Heard heard = new Heard();
        banner.loadAd(false, heard);
        await(() -> heard.has("loaded") && early.has("delayReady"));
        // The early listener's first recorded event must be the show failure carrying the no-ad
        // error code. delayReady comes after it.
        assertEquals("showFailed:" + com.jalvator.ads.optAdApi.bean.OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), early.events.get(0));
        // Banner placements register in PlacementLoadManager, where banner_1's loader is a
        // RewardedAdLoader.
        assertTrue(ads.banner.loader.PlacementLoadManager.getInstance().getLoaders().get("banner_1") instanceof ad.loader.RewardedAdLoader);
        // The container is set as the activity's content before show, as in the native tests
        // below.
        activity.setContentView(container);
        assertNotNull(banner.show(container, "pos_b", heard));
        // The network's banner view is put into the container (its impression reports the show).
        await(() -> container.getChildCount() == 1);
    }

    @Test
    public void nativeMixRendersTheTemplate() throws Exception {
        OptNative ad = new OptNative("native_3");
        // Each template the Dart side is given (NativeMain.getAllAdLayoutId) renders with every view the binders use.
        for (long layout : new NativeMainImpl().getAllAdLayoutId().values()) {
            Heard heard = new Heard();
            // The same placement is loaded again for each template and then shown with that
            // template's layout id.
            ad.loadAd(false, heard);
            await(() -> heard.has("loaded"));
            assertTrue(OptNative.LOADERS.getLoaders().get("native_3") instanceof app.ads.loader.SplashAdLoader2);
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            // The map's layout ids are longs and are narrowed to int for show().
            assertTrue(ad.show(container, "pos_n", (int) layout, heard) instanceof ActualAdNative);
            // The template is rendered and bound to the network's native ad.
            await(() -> container.getChildAt(0) instanceof NativeAdView2);
            NativeAdView2 view = (NativeAdView2) container.getChildAt(0);
            // Each accessor must return a view. A template that lacks one of these views fails
            // here.
            for (Object part : new Object[] {view.getTitleView(), view.getDescView(), view.getCallToActionView(), view.getMediaView(),
                    view.getAdIconView(), view.getAdChoicesView(), view.getAdFlagView()}) {
                assertNotNull(part);
            }
        }
    }

    @Test
    public void mixBannerNativeWaterfallShowsTheBestOfBoth() throws Exception {
        OptMixBannerNative ad = new OptMixBannerNative("mix_7");
        Heard heard = new Heard();
        ad.loadAd(false, heard);
        await(() -> heard.has("loaded"));
        assertTrue(OptMixBannerNative.LOADERS.getLoaders().get("mix_7") instanceof WaterfallStrategy);
        // The native (eCPM 2.0) is shown before the banner (1.0).
        assertEquals("admob-mix-native", ad.isReady("pos_m").getAdId());
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The mix placement is shown with a fixed template, om_native_ad_type1. Getting back an
        // ActualAdNative confirms that the native, not the banner, was chosen.
        assertTrue(ad.show(container, "pos_m", R.layout.om_native_ad_type1, heard) instanceof ActualAdNative);
        await(() -> container.getChildAt(0) instanceof NativeAdView2);
    }

    @Test
    public void appOpenWaterfallLoadsIntoTheSplashCacheAndShowsAndAConfigurationChangeSwapsItsLoader() throws Exception {
        // No facade of the SDK has this format: the ad plug-in's app-open loaders are the strategies over the splash cache.
        LoaderManager splash = OpenAdAdapter.Companion.getLOADERS();
        Heard heard = new Heard();
        // The placement is loaded through the LoaderManager directly, with the same true flag as
        // the first interstitial test.
        splash.load("splash_5", true, heard);
        await(() -> heard.has("loaded"));
        AppOpenCache cache = SplashCacheManager.getInstance().getAvailableAd("splash_5");
        // The ad held in the splash cache must report type 5.
        assertEquals(5, cache.getAd().getAdType());

        // A new configuration that changes the placement's strategy mode swaps its loader.
        File changed = File.createTempFile("formats", ".json");
        changed.deleteOnExit();
        Files.writeString(changed.toPath(), Files.readString(new File("src/test/resources/ad/formats.json").toPath())
                .replace("\"rule_id\":501,\"abt_id\":0,\"matchers\":[],\"setting\":{\"strategy_mode\":2", "\"rule_id\":501,\"abt_id\":0,\"matchers\":[],\"setting\":{\"strategy_mode\":1"));
        // Registering a handler on the same path serves the changed file to later configuration
        // requests.
        ReplacementServer.register(AdConfigHandler.PATH, new AdConfigHandler(changed));
        // The test relies on setChannel to bring the changed configuration in. The await passes
        // only once splash_5's loader has become a MixStrategy.
        OptAdSdk.setChannel("paid");
        await(() -> splash.getLoaders().get("splash_5") instanceof MixStrategy);

        // The cache entry taken before the swap must still show after its loader was replaced.
        assertNotNull(cache.show(activity, "pos_s", heard));
        await(() -> heard.has("shown"));
    }
}
