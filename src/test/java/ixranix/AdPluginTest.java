/*
 * Drives the ad plug-in on the shared start-up engine entirely through its Dart-side channels:
 * setup answers the id lookup, sends an SDK configuration pointing at a local replacement server,
 * and waits for the ad configuration to arrive. Each test then calls host methods through
 * AdChannels and records or answers the listener calls the native side makes back. It checks the
 * results against the SDK singletons and cached ads. Host replies follow the Pigeon layout: a
 * one-element list holds the result, and a three-element list is an error.
 */
package ixranix;

import static ixranix.AdChannels.await;
import static ixranix.AdChannels.call;
import static ixranix.AdChannels.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.evrorex.diet.FitMainActivity;
import com.evrorex.diet.MainEngineManager;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.jalvator.ads.optActualAd.ad.ActualAdBanner;
import com.jalvator.ads.optActualAd.ad.ActualAdInterstitial;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optUtils.AdIdUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ad.manager.AdManager;
import admob.reward.AdmobUtils;
import ads.core.AdConfigManager;
import ads.core.SdkConfigManager;
import ads.sdk.AdConfig2;
import contract.AdContracts;
import io.flutter.embedding.engine.FlutterEngine;
import server.AdConfigHandler;
import server.ReplacementServer;

/** The ad plug-in on the start-up engine, driven from the Dart side. */
@RunWith(RobolectricTestRunner.class)
public class AdPluginTest {
    private FlutterEngine engine;
    private FitMainActivity activity;
    private AdConfigHandler server;

    /**
     * The engine and the SDK singletons outlive a single test, so the configuration and server
     * setup below run only for the first test; later tests reuse them.
     */
    @Before
    public void startSdkFromDart() throws Exception {
        engine = MainEngineManager.INSTANCE.getEngine();
        activity = Robolectric.buildActivity(FitMainActivity.class).setup().get();
        // When a configuration is already present, server stays null, which matters only to the
        // await at the end of this method.
        if (SdkConfigManager.getInstance().hasSdkConfig()) {
            return;
        }
        // Serves the ad configuration from the test resource; its request count tells when the SDK
        // has fetched it.
        server = new AdConfigHandler(new File("src/test/resources/ixranix/ad_plugin.json"));
        ReplacementServer.register(AdConfigHandler.PATH, server);
        // The event endpoint consumes each body and answers code 0, so event uploads succeed
        // without being checked.
        ReplacementServer.register("/ad/events", exchange -> {
            ReplacementServer.readBody(exchange);
            ReplacementServer.respond(exchange, 200, "{\"code\":0}");
        });
        // Answers the native side's id request with the advertising id that the first test reads
        // back from AdIdUtil.
        AdChannels.answer("InfoFetcher.fetchIdInfo",
                args -> AdContracts.IdInfo.fromList(new ArrayList<>(List.of("gaid", "dart-ad-id"))));
        // The last two entries are the configuration and event URLs on the replacement server; the
        // other positions follow the SdkConfig list layout.
        AdContracts.SdkConfig config = AdContracts.SdkConfig.fromList(new ArrayList<>(Arrays.asList(
                "app-1", "key-1", "Fit", null, false, "organic", true, false, "en", "ad_config.json", null, true,
                null, null, null, ReplacementServer.url(), ReplacementServer.url() + "/ad/events")));
        // A one-element list holding null is Pigeon's success reply for a method with no result.
        assertEquals(Arrays.asList((Object) null), call("SdkInitContract.init", config));
        // Waits until exactly one configuration request has been served and the manager has
        // finished loading it.
        await(() -> server.requestCount() == 1 && !AdConfigManager.getInstance().loading.get());
    }

    @Test
    public void pluginStartsTheSdkWithTheDartSidesIdActivityAndAppInfo() {
        assertTrue(engine.getPlugins().has(IxraNixPlugin.class));
        // Each platform-view type the Dart side can create must have a factory registered on the
        // engine.
        for (String type : new String[]{"ad_flutter/banner", "ad_flutter/native", "ad_flutter/mix_banner"}) {
            assertNotNull(type, engine.getPlatformViewsController().getFactory(type));
        }
        assertSame(activity, AdConfig2.getInstance().getActivity());
        // The Dart side's id is the advertising id.
        assertEquals("dart-ad-id", AdIdUtil.getAdId());
        // The reply is [true] because setup's init stored a configuration.
        assertEquals(List.of(true), call("ConfigContract.hasSdkConfig"));
        call("AppInfoContract.setUserId", "user-7");
        call("ConfigContract.setBusinessLevel", 3);
        assertEquals("user-7", AdConfig2.getInstance().getUserId());
        assertEquals(3, SdkConfigManager.getInstance().getSdkConfig().getBusinessLevel());
    }

    @Test
    public void interstitialLoadsShowsAndClosesThroughItsChannels() throws Exception {
        List<String> heard = AdChannels.record("LoadListener.onLoadEnd", "ShowListener.onShowSuccess",
                "ShowListener.onClose");
        // The recorder turns onLoadEnd's first argument into
        // "LoadListener.onLoadEnd:STATUS_SUCCESS", which the await matches.
        call("InterstitialContract.loadAd", param("interstitial_2"), true, "ctx");
        await(() -> heard.contains("LoadListener.onLoadEnd:STATUS_SUCCESS"));
        assertEquals(List.of(true), call("InterstitialContract.queryLoadComplete", param("interstitial_2")));
        // The reply's first element is the ready info; its ad id comes from the served
        // configuration.
        AdContracts.AdReadyInfo ready = (AdContracts.AdReadyInfo) call("InterstitialContract.isReady", param("interstitial_2"), "pos_a").get(0);
        assertEquals("admob-interstitial", ready.getAdId());
        // The ad is fetched before showing so its closed state can still be checked after it
        // leaves the cache.
        ActualAdInterstitial ad = AdManager.getInstance().getAvailableAd("interstitial_2").getAd();

        String objectId = (String) call("InterstitialContract.showAd", param("interstitial_2"), "pos_a").get(0);
        assertTrue(objectId.startsWith("OptInterstitialImpl_"));
        await(() -> heard.contains("ShowListener.onShowSuccess"));
        // Simulates the user closing the shown interstitial on the network's side.
        ad.interstitialAd.reportClose();
        // The Dart side's answer to onClose releases the shown ad.
        await(() -> heard.contains("ShowListener.onClose") && ad.destroyed);
    }

    @Test
    public void channelErrors() throws Exception {
        List<Long> loadErrors = new ArrayList<>();
        AdChannels.answer("LoadListener.onLoadEnd", args -> {
            // onLoadEnd carries its ErrorInfo as the third argument, whereas onShowFailed below
            // carries it second.
            loadErrors.add(((AdContracts.ErrorInfo) args.get(2)).getCode());
            return null;
        });
        List<Long> showErrors = new ArrayList<>();
        AdChannels.answer("ShowListener.onShowFailed", args -> {
            showErrors.add(((AdContracts.ErrorInfo) args.get(1)).getCode());
            return null;
        });
        // A placement the configuration lacks fails to load.
        call("RewardContract.loadAd", param("unknown_9"), false, null);
        await(() -> loadErrors.size() == 1);
        assertEquals((long) OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), (long) loadErrors.get(0));
        // A show before any load fails, and nothing is ready.
        assertEquals(Arrays.asList((Object) null), call("RewardContract.isReady", param("reward_4"), null));
        call("OpenAdContract.showAd", param("splash_5"), "pos_s");
        call("RewardContract.showAd", param("reward_4"), "pos_r");
        // One failure each for the open ad and the reward show; only the first code is checked.
        await(() -> showErrors.size() == 2);
        assertEquals((long) OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), (long) showErrors.get(0));
        // A call without its arguments is answered with an error, not a crash.
        assertEquals(3, call("InterstitialContract.showAd").size());
    }

    @Test
    public void bannerViewShowsTheLoadedBannerAndDestroysItOnDispose() throws Exception {
        List<String> heard = AdChannels.record("BannerListener.onLoadEnd");
        // The banner size travels as its enum index.
        call("BannerApi.loadAd", param("banner_1"), AdContracts.BannerSize.TYPE_320_50.index, false, null);
        await(() -> heard.contains("BannerListener.onLoadEnd:STATUS_SUCCESS"));
        ActualAdBanner banner = ads.banner.loader.BannerCache.getInstance().getAvailableAd("banner_1").getAd();

        // The view id 7 given here is the one disposeView uses below, and the creation map names
        // the placement and position.
        ViewGroup view = (ViewGroup) engine.getPlatformViewsController().createView(activity, "ad_flutter/banner", 7,
                Map.of("placementId", "banner_1", "positionId", "pos_b")).getView();
        // The banner view is added to the container asynchronously, so the test waits for it.
        await(() -> view.getChildCount() == 1);
        assertFalse(banner.destroyed);
        engine.getPlatformViewsController().disposeView(7);
        assertTrue(banner.destroyed);
    }

    @Test
    public void consentCheckEndsFirstWhenDoneAndSecondWithoutNetwork() throws Exception {
        List<String> ends = AdChannels.record("EndListener.closeFirst", "EndListener.closeSecond");
        Context app = RuntimeEnvironment.getApplication();
        // Fixes the device id whose upper-case md5 is sent below as the test-device hash.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robo-device");

        // A test device placed in the EEA is asked, and consents.
        call("DeviceHashContract.verifyWithDeviceHash", AdmobUtils.md5("robo-device").toUpperCase());
        await(() -> ends.size() == 1);
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED,
                UserMessagingPlatform.getConsentInformation(app).getConsentStatus());

        // With no active network, the second check ends through closeSecond.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        call("DeviceHashContract.verify");
        await(() -> ends.size() == 2);
        assertEquals(List.of("EndListener.closeFirst", "EndListener.closeSecond"), ends);

        // Once the activity is gone nothing is asked, and the SDK no longer holds it.
        engine.getActivityControlSurface().detachFromActivity();
        // Detaching the activity first means this call should fire no end listener.
        call("DeviceHashContract.verify");
        ShadowLooper.idleMainLooper();
        assertEquals(2, ends.size());
        assertTrue(AdConfig2.getInstance().activity == null);
    }
}
