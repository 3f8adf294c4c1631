/*
 * Keeps the ad configuration that drives placement rules and ad-network setup, taking it from a
 * persisted response, then an asset file, then the remote config API. requestConfig and
 * getPlacementRule load the cache lazily and start a remote fetch when nothing is held or when
 * shouldRefresh finds the config stale. ConfigCallback listeners wait in a shared queue until a
 * config is present or a fallback fetch ends. Both fetch methods share one loading flag, so one
 * request runs at a time, and an accepted response replaces config, is persisted with its time and
 * app version, and feeds applyTestMode to register platforms.
 */
package ads.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.helper.OptLoaderHelper;
import com.jalvator.ads.optBean.net.AdConfigReq;
import com.jalvator.ads.optBean.net.AdConfigRsp;
import com.jalvator.ads.optBean.net.AdPlacementData;
import com.jalvator.ads.optUtils.AdIdUtil;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.api.ApiClient;
import ad.cloudsmith.AdLoadUtils;
import ads.helper.JsonHelper;
import ads.helper.NetworkHelper;
import ads.net.RequestCallback;
import ads.net.RequestError;
import ads.net.RequestExecutor;
import ads.platform.AdPlatform;
import ads.report.AdReporter;
import ads.sdk.AdConfig2;
import utils.AdUtils;
import ads.util.RandomUtils;

import app.platform.PlatformFactory;
import app.prefs.AdConfigStore;
import app.prefs.InstallIntervalStore;

import config.placement.AdConfigHolder;
import io.reactivex.Observable;

public class AdConfigManager {
    public static volatile AdConfigManager instance;

    @Nullable
    public AdConfigHolder config = null;

    public List<Long> loadTimestamps = new ArrayList<>();
    /**
     * Set by whichever fetch method wins the compare-and-set and cleared at the end of that
     * fetch's callback; a fetch started meanwhile, from either method, does nothing.
     */
    public volatile AtomicBoolean loading = new AtomicBoolean(false);
    public volatile boolean initialized = false;
    /**
     * requestConfig drains these when a config is already present and
     * fetchRemoteConfigWithFallback drains them when its request ends; fetchRemoteConfig leaves
     * them queued.
     */
    public final ConcurrentLinkedQueue<ConfigCallback> listeners = new ConcurrentLinkedQueue<>();

    /**
     * Asset path read by loadLocalConfig; while it is empty, no asset fallback happens.
     */
    public String configPath;

    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    public interface ConfigCallback {
        void onWithConfig();
        void onWithoutConfig();
    }

    /**
     * Null custom dimensions or tags from the SDK config are sent as empty collections rather than
     * null.
     */
    public final AdConfigReq buildRequest() {
        AdConfigReq adm = new AdConfigReq();
        AdConfigReq.Dimensions dim = new AdConfigReq.Dimensions();
        adm.setDimensions(dim);
        Map<String, String> customs = SdkConfigManager.getInstance().getSdkConfig().getCustomDimensions();
        if (customs == null) {
            dim.setCustoms(new HashMap<>(0));
        } else {
            dim.setCustoms(customs);
        }
        List<String> tags = SdkConfigManager.getInstance().getSdkConfig().getTags();
        if (tags == null) {
            adm.setTags(java.util.Collections.emptyList());
        } else {
            adm.setTags(tags);
        }
        dim.setNetwork(NetworkHelper.getNetworkType(AdConfig2.getInstance().getContext()));
        // A stored time of zero or less leaves the interval unset. Otherwise it is whole days
        // since that time, truncated by integer division: a time 3.5 days ago gives 3.
        if (InstallIntervalStore.getInstallInterval() > 0) {
            dim.setInstallInterval((int) ((System.currentTimeMillis() - InstallIntervalStore.getInstallInterval()) / (1000 * 60 * 60 * 24)));
        }
        dim.setLmt(AdIdUtil.getLmt());
        dim.setChannel(SdkConfigManager.getInstance().getSdkConfig().getChannel());
        dim.setSubChannel(SdkConfigManager.getInstance().getSdkConfig().getSubChannel());
        dim.setBusinessLevel(SdkConfigManager.getInstance().getSdkConfig().getBusinessLevel());
        dim.setBusinessConsumeAmount(SdkConfigManager.getInstance().getSdkConfig().getBusinessConsumeAmount());
        return adm;
    }

    @Nullable
    public AdnData getAdnData(int adnId) {
        if (config != null) {
            return config.getAdns().get(adnId);
        }
        return null;
    }

    /**
     * The cache or asset file is tried first, then a fallback fetch. A rule is looked up only if
     * config is non-null after those calls; otherwise null is returned. A stale config still
     * answers this call while a refresh fetch starts.
     */
    public AdPlacementData.AdPlacementRule getPlacementRule(Context context, String placementId) {
        if (config == null) {
            loadCachedConfig(context);
        }
        if (config == null) {
            fetchRemoteConfigWithFallback(placementId, true);
        }
        if (config != null) {
            if (shouldRefresh(context)) {
                fetchRemoteConfig(null);
            }
            return getAdConfig().findRule(placementId, NetworkHelper.getNetworkType(context));
        }
        return null;
    }

    @Nullable
    public GlobalConfig getGlobalConfig() {
        if (config != null) {
            return config.getGlobalConfig();
        }
        return null;
    }

    public void requestConfig(Context context, String placementId, ConfigCallback callback) {
        // Locking the queue runs the enqueue, cache load and drain decision of concurrent
        // requestConfig calls one at a time; the fetch callbacks drain without this lock.
        synchronized (listeners) {
            if (callback != null) {
                listeners.add(callback);
            }
            if (config == null) {
                // 先读取本地缓存
                loadCachedConfig(context);
            }
            if (config != null) {
                if (shouldRefresh(context)) {
                    // 拉取远程配置
                    fetchRemoteConfig(null);
                }
                // 通知回调
                ConfigCallback cb;
                // Also drains callbacks left by earlier calls; poll removes each one, so none is
                // notified twice.
                while ((cb = listeners.poll()) != null) {
                    cb.onWithConfig();
                }
                return;
            }
            // If a fetch already holds the loading flag this does nothing, and the callback stays
            // queued until a fallback fetch with needFallback true drains the queue, possibly the
            // one in flight.
            fetchRemoteConfigWithFallback(placementId,true);
        }
    }

    public final void loadLocalConfig(Context context) {
        if (TextUtils.isEmpty(configPath)) {
            AdLog.d("framework", "无本地配置");
            return;
        }
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(context.getAssets().open(configPath));
            AdConfigRsp rsp = JsonHelper.getParser().fromJson(reader, AdConfigRsp.class);
            // The second argument is true only for this asset config; cached and remote configs
            // pass false.
            config = new AdConfigHolder(rsp, true);
            AdLog.d("framework", "读取本地配置成功");
        } catch (Exception e) {
            AdLog.d("framework", "读取本地配置失败");
        } finally {
            AdUtils.closeQuietly(reader);
        }
    }

    /**
     * 读取缓存配置（先于远程）
     */
    public final void loadCachedConfig(Context context) {
        AdConfigRsp cachedData = AdConfigStore.getAdRequestData();
        AdLog.d("framework", "读取缓存配置");
        // A cached response counts only if it carries config data; otherwise the asset file is
        // tried, and config stays null if that fails too.
        if (cachedData != null && cachedData.getAdConfigData() != null) {
            AdLog.d("framework", "读取缓存配置成功");
            config = new AdConfigHolder(cachedData, false);
        } else {
            AdLog.d("framework", "无缓存配置");
             // 加载本地配置文件
            loadLocalConfig(context);
        }
    }

    /**
     * 拉取远程配置
     */
    public void fetchRemoteConfig(final Runnable onComplete) {
        // A call made while any fetch is running returns at once and its onComplete never runs.
        if (loading.compareAndSet(false, true)) {
            AdLog.d("framework", "开始加载远程配置");
            // Deferred: a missing or bad ad URL fails the request (onFailure) instead of throwing here.
            AdConfigReq request = buildRequest();
            RequestExecutor.execute(Observable.defer(() -> ApiClient.getInstance().getConfigApi().requestAdConfig(request)), null, new RequestCallback<AdConfigRsp>() {
                @Override
                public void onFailure(RequestError error) {
                    AdLog.d("framework", "加载远程配置失败：" + error.toString());
                    // 失败处理
                    if (onComplete != null) onComplete.run();
                    loading.set(false);
                }

                @Override
                public void onSuccess(AdConfigRsp response) {
                    // For code 10004 the config is kept and the stored request time is backdated
                    // so shouldRefresh's three-hour window comes due after the random
                    // one-to-five-minute delay. Example: a two-minute delay stores now minus 2 h
                    // 58 min, so a refresh is due two minutes later.
                    if (response != null && response.getCode() == 10004) {
                        AdLog.d("framework", "加载远程配置10004");
                        long cacheDuration = 3 * 60 * 60 * 1000L;
                        long retryDelay = RandomUtils.randomBetween(1000 * 60, 1000 * 60 * 5);
                        long adjustedTime = cacheDuration - retryDelay;
                        AdConfigStore.setAdRequestTime(System.currentTimeMillis() - adjustedTime);
                    } else if (response != null && response.isSuccess() && response.getAdConfigData() != null &&
                            response.getAdConfigData().getPlacements() != null && !response.getAdConfigData().getPlacements().isEmpty()) {
                        AdLog.d("framework", "加载远程配置成功");
                        config = new AdConfigHolder(response, false);
                        AdConfigStore.setAdRequestData(response);
                        AdConfigStore.setAdRequestTime(System.currentTimeMillis());
                        Context context = AdConfig2.getInstance().getContext();
                        AdLoadUtils.clearStaleCache(context, config);
                        // 更新本地配置的APP版本号
                        AdConfigStore.setConfigLoadedAppVersion(AdUtils.getAppVersion(context));
                        AdReporter.reportSessionStart();
                        OptLoaderHelper.resetAllAutoLoader();
                        applyTestMode();
                    }
                    if (onComplete != null) onComplete.run();
                    loading.set(false);
                }
            });
        }
    }

    /**
     * Handles the response like fetchRemoteConfig, but drains the shared callback queue instead of
     * running a Runnable; with needFallback false, queued callbacks keep waiting.
     */
    public void fetchRemoteConfigWithFallback(String placementId, boolean needFallback) {
        if (loading.compareAndSet(false, true)) {
            AdLog.d("framework", "开始加载远程配置");
            // Deferred: a missing or bad ad URL fails the request (onFailure) instead of throwing here.
            AdConfigReq request = buildRequest();
            RequestExecutor.execute(Observable.defer(() -> ApiClient.getInstance().getConfigApi().requestAdConfig(request)), null, new RequestCallback<AdConfigRsp>() {
                @Override
                public void onFailure(RequestError error) {
                    AdLog.d("framework", "加载远程配置失败：" + error.toString());
                    // Every queued callback hears onWithoutConfig, whether or not a config is
                    // already held.
                    if(needFallback){
                        ConfigCallback cb;
                        while ((cb = listeners.poll()) != null) {
                            cb.onWithoutConfig();
                        }
                    }
                    loading.set(false);
                }

                @Override
                public void onSuccess(AdConfigRsp response) {
                    if (response != null && response.getCode() == 10004) {
                        AdLog.d("framework", "加载远程配置10004");
                        long cacheDuration = 3 * 60 * 60 * 1000L;
                        long retryDelay = RandomUtils.randomBetween(1000 * 60, 1000 * 60 * 5);
                        long adjustedTime = cacheDuration - retryDelay;
                        AdConfigStore.setAdRequestTime(System.currentTimeMillis() - adjustedTime);
                    } else if (response != null && response.isSuccess() && response.getAdConfigData() != null &&
                            response.getAdConfigData().getPlacements() != null && !response.getAdConfigData().getPlacements().isEmpty()) {
                        AdLog.d("framework", "加载远程配置成功");
                        config = new AdConfigHolder(response, false);
                        AdConfigStore.setAdRequestData(response);
                        AdConfigStore.setAdRequestTime(System.currentTimeMillis());
                        Context context = AdConfig2.getInstance().getContext();
                        AdLoadUtils.clearStaleCache(context, config);
                        // 更新本地配置的APP版本号
                        AdConfigStore.setConfigLoadedAppVersion(AdUtils.getAppVersion(context));
                        AdReporter.reportSessionStart();
                        OptLoaderHelper.resetAllAutoLoader();
                        applyTestMode();
                    }
                    if (needFallback) {
                        ConfigCallback cb;
                        while ((cb = listeners.poll()) != null) {
                            // Decided per callback from the current config, which after a 10004 or
                            // rejected response is an earlier config or null.
                            if (config != null) {
                                cb.onWithConfig();
                            }else {
                                cb.onWithoutConfig();
                            }
                        }
                    }
                    loading.set(false);
                }
            });
        }
    }


    /**
     * Stale when the app version differs from the one stored with the last accepted config, or
     * more than three hours have passed since the stored request time. Example: same version, last
     * request four hours ago, returns true; two hours ago, false.
     */
    public final boolean shouldRefresh(Context context) {
        String currentVersion = AdUtils.getAppVersion(context);
        boolean versionChanged = !AdConfigStore.getConfigLoadedAppVersion().equals(currentVersion);
        long lastRequestTime = AdConfigStore.getAdRequestTime();
        return versionChanged || (System.currentTimeMillis() - lastRequestTime) > 3 * 60 * 60 * 1000L;
    }

    /**
     * Called after each accepted remote response; does nothing while config is null.
     */
    public final void applyTestMode() {
        if (config == null) {
            return;
        }
        HashMap<Integer, AdnData> adns = config.getAdns();
        HashMap<Integer, Boolean> enabledMap = config.getPlatformEnabled();
        if (adns == null || enabledMap == null) {
            return;
        }
        for (Map.Entry<Integer, AdnData> entry : adns.entrySet()) {
            Integer adnId = entry.getKey();
            // Only key presence is checked. An id mapped to false still gets a platform; ids
            // turned off by the local debug config get none.
            if (enabledMap.containsKey(adnId) && !SdkConfigManager.getInstance().isLocallyDisabled(adnId)) {
                AdnData adnData = entry.getValue();
                if (adnData == null) {
                    continue;
                }
                String appId = adnData.getSdkKey();
                // An already registered platform is kept; a new one is built from the network's
                // SDK key, and addPlatform runs its factory init.
                AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(adnId);
                if (adPlatform == null) {
                    adPlatform = PlatformFactory.createPlatform(adnId, appId);
                    if (adPlatform != null) {
                        AdPlatformRegistry.getInstance().addPlatform(adPlatform);
                    }
                }
            }
        }
        GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();
        // A non-empty test list raises logging to verbose, and removePlatforms then drops every
        // registered platform whose id is not in it; an empty list removes nothing.
        if (globalConfig != null && globalConfig.getTestModeAdnId() != null) {
            if (!globalConfig.getTestModeAdnId().isEmpty()){
                AdLog.setLoggingLevel(AdLog.LOG_LEVEL.verbose);
            }
            AdPlatformRegistry.getInstance().removePlatforms(globalConfig.getTestModeAdnId());
        }
    }

    @Nullable
    public AdConfigHolder getAdConfig() {
        return config;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

}
