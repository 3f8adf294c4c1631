package ixranix;

import static ixranix.AdChannels.await;
import static ixranix.AdChannels.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.evrorex.diet.FitMainActivity;
import com.evrorex.diet.MainEngineManager;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.jalvator.ads.optUtils.AdIdUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import admob.reward.AdmobUtils;
import ads.core.SdkConfigManager;
import ads.jalvator.adapter.AdapterBase;
import ads.jalvator.adapter.AppInfoAdapter;
import ads.jalvator.adapter.ConfigAdapter;
import ads.jalvator.adapter.DeviceHashAdapter;
import ads.jalvator.adapter.SdkInitAdapter;
import ads.sdk.AdConfig2;
import channels.AppInfoRegistrar;
import channels.ConfigRegistrar;
import channels.DeviceHashRegistrar;
import channels.SdkInitRegistrar;
import contract.AdContracts;
import io.flutter.plugin.common.BinaryMessenger;
import server.AdConfigHandler;
import server.ReplacementServer;

/** J27: the ad plug-in's channels, driven from the Dart side of the start-up engine. */
@RunWith(RobolectricTestRunner.class)
public class AdPluginTest {
    private FitMainActivity activity;

    @Before
    public void setUp() {
        // What IxraNixPlugin.registerAds binds for these channels (the format channels join with the
        // format facades).
        BinaryMessenger messenger = MainEngineManager.INSTANCE.getEngine().getDartExecutor().getBinaryMessenger();
        SdkInitRegistrar.INSTANCE.register(messenger, new SdkInitAdapter());
        AppInfoRegistrar.INSTANCE.register(messenger, new AppInfoAdapter());
        ConfigRegistrar.INSTANCE.register(messenger, new ConfigAdapter());
        DeviceHashRegistrar.INSTANCE.register(messenger, new DeviceHashAdapter(new AdContracts.EndListener(messenger)));
        activity = Robolectric.buildActivity(FitMainActivity.class).setup().get();
        AdapterBase.Companion.setActivity(activity);
    }

    @Test
    public void sdkStartsFromTheInitChannelWithTheDartSidesIdAndAppInfo() throws Exception {
        AdConfigHandler server = AdConfigHandler.start();
        ReplacementServer.register("/ad/events", exchange -> {
            ReplacementServer.readBody(exchange);
            ReplacementServer.respond(exchange, 200, "{\"code\":0}");
        });
        AdChannels.answer("InfoFetcher.fetchIdInfo",
                args -> AdContracts.IdInfo.fromList(new ArrayList<>(List.of("gaid", "dart-ad-id"))));
        AdContracts.SdkConfig config = AdContracts.SdkConfig.fromList(new ArrayList<>(Arrays.asList(
                "app-1", "key-1", "Fit", null, false, "organic", true, false, "en", "ad_config.json", null, true,
                null, null, null, ReplacementServer.url(), ReplacementServer.url() + "/ad/events")));

        assertEquals(List.of(false), call("ConfigContract.hasSdkConfig"));
        assertEquals(Arrays.asList((Object) null), call("SdkInitContract.init", config));

        // The Dart side's id is the advertising id; the configuration comes from the server.
        await(() -> "dart-ad-id".equals(AdIdUtil.getAdId()));
        await(() -> server.requestCount() == 1);
        assertEquals(List.of(true), call("ConfigContract.hasSdkConfig"));
        assertEquals("organic", SdkConfigManager.getInstance().getSdkConfig().getChannel());
        call("AppInfoContract.setUserId", "user-7");
        call("ConfigContract.setBusinessLevel", 3);
        assertEquals("user-7", AdConfig2.getInstance().getUserId());
        assertEquals(3, SdkConfigManager.getInstance().getSdkConfig().getBusinessLevel());
        // A call without its argument is answered with an error, not a crash.
        assertEquals(3, call("ConfigContract.setBusinessLevel").size());
    }

    @Test
    public void consentCheckEndsFirstWhenDoneAndSecondWithoutNetwork() throws Exception {
        List<String> ends = AdChannels.record("EndListener.closeFirst", "EndListener.closeSecond");
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robo-device");
        String hash = AdmobUtils.md5("robo-device").toUpperCase();

        // A test device placed in the EEA is asked, and consents.
        call("DeviceHashContract.verifyWithDeviceHash", hash);
        await(() -> ends.size() == 1);
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED,
                UserMessagingPlatform.getConsentInformation(app).getConsentStatus());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        call("DeviceHashContract.verify");
        await(() -> ends.size() == 2);
        assertEquals(List.of("EndListener.closeFirst", "EndListener.closeSecond"), ends);

        // Without an activity nothing is asked.
        AdapterBase.Companion.clearActivity();
        call("DeviceHashContract.verify");
        Thread.sleep(50);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, ends.size());
    }
}
