package ads;

import static org.junit.Assert.assertTrue;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import ads.core.AdPlatformRegistry;
import ads.core.SdkConfigManager;
import ads.helper.JsonHelper;
import ads.platform.AdPlatform;
import ads.sdk.AdConfig2;
import app.platform.PlatformFactory;

/** What the network tests share: a network started as the SDK starts it, and a record of ad events. */
public final class NetworkAds {
    /** Builds network id from its configured SDK key, registers it (its factory starts) and inits it. */
    public static AdPlatform start(int id, String sdkKey) {
        // Each test has its own application: no SDK state from an earlier one.
        AdConfig2.instance = null;
        SdkConfigManager.instance = null;
        AdPlatformRegistry.instance = null;
        SdkConfigManager.getInstance().setSdkConfig(new OptAdSdkConfig.Builder()
                .setAppId("app-1").setAppKey("key-1").setAppName("Fit").setAppIconId(-1).setMute(true)
                .setChannel("organic").setFilterForegroundActivity(Collections.emptyList()).build());
        AdPlatform platform = PlatformFactory.createPlatform(id, sdkKey);
        AdPlatformRegistry.getInstance().addPlatform(platform);
        platform.init(null);
        ShadowLooper.idleMainLooper();
        assertTrue("platform " + id + " started", platform.isInitSucceed());
        return platform;
    }

    /** An instance of a placement's rule as the served configuration gives it. */
    public static OptAdInfoInner adInfo(int id, int adType, String adId, int bidType) {
        return JsonHelper.getParser().fromJson("{\"instance_id\":" + id + adType + ",\"ad_id\":\"" + adId
                + "\",\"adn_id\":" + id + ",\"ad_type\":" + adType + ",\"bid_type\":" + bidType
                + ",\"ecpm\":6.0,\"currency\":\"USD\",\"expired_time\":3600}", OptAdInfoInner.class);
    }

    /** Loads ad for its instance as the ad caches do, and lets the SDK answer. */
    public static <T extends ActualAd> T load(T ad, OptAdInfoInner info) {
        ad.bindAdInfo(System.currentTimeMillis(), "test", "test", info);
        ad.load(new HashMap<>());
        ShadowLooper.idleMainLooper();
        return ad;
    }

    /** Runs the main looper until condition holds (work on other threads may take a moment). */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Records each call made on the listener interfaces it stands for, as "name" or "name:arg". */
    public static final class Events {
        public final List<String> calls = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public <T> T as(Class<T> type) {
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                String name = method.getName();
                if (name.equals("onLoadFail") || name.equals("onShowFailed")) {
                    name += ":" + args[3];
                } else if (name.equals("onAdReward") || name.equals("onEcpm")) {
                    name += ":" + args[args.length - 1];
                }
                calls.add(name);
                return method.getReturnType() == boolean.class ? false : null;
            });
        }
    }
}
