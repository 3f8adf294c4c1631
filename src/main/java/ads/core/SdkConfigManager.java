/*
 * Holds the SDK configuration and the ad platform objects built from the remote placement config,
 * and drives start-up. init stores the caller's OptAdSdkConfig and applies an optional debug JSON
 * file from external storage. It then starts HTTP, network and app state, and obtains the
 * advertising id before handing off to SdkInitializer. After that it requests the ad config,
 * builds platformConfig from it and passes the result to AdPlatformRegistry. Channel and sub
 * channel setters refetch the remote config on change, and campaign or media source changes are
 * synced to CampaignStore and reported as a launch.
 */
package ads.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.receiver.NetworkConnectChangedReceiver;
import com.jalvator.ads.optAdApi.config.OptAdLocalDebugConfig;
import com.jalvator.ads.optAdApi.config.OptAdPlatformConfig;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optAdApi.helper.OnIdGotCallback;
import com.jalvator.ads.optUtils.AdIdUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.sdk.AdConfig2;
import ads.sdk.UrlConfig;

import app.platform.PlatformFactory;

import app.prefs.CampaignStore;
import app.prefs.InstallIntervalStore;
import app.prefs.VersionStore;

import ads.platform.AdPlatform;

import ads.report.AdReporter;

import ad.cache.AdCacheDispatcher;

import config.placement.AdConfigHolder;

import state.AppState;

import utils.AdUtils;

import ads.helper.JsonHelper;

import http.HttpManager;

public class SdkConfigManager {
    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully
     * constructed object visible to other threads.
     */
    public static volatile SdkConfigManager instance;
    /**
     * Replaced wholesale by init, setSdkConfig and reconfigure. Most accessors read it directly,
     * and the setters do nothing while it is null.
     */
    public OptAdSdkConfig sdkConfig;
    /**
     * Built by loadPlatforms and null until a config holder with both maps has been available;
     * while null, addAdPlatform does nothing.
     */
    public OptAdPlatformConfig platformConfig;
    /**
     * Ids whose item in the local debug file has enable false. The list is cleared and refilled on
     * each successful read of that file.
     */
    private final List<Integer> localDisabledPlatformIds = new ArrayList<>();

    public static SdkConfigManager getInstance() {
        if (instance == null) {
            synchronized (SdkConfigManager.class) {
                if (instance == null) {
                    instance = new SdkConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * null is treated as "". Only a real change from the stored sub channel triggers
     * a config fetch, and the new value is stored before the fetch starts.
     */
    public void setSubChannel(String value) {
        String subChannel = value;
        if (null == subChannel) {
            subChannel = "";
        }
        // 渠道有更新就立即重拉下配置
        if (sdkConfig != null) {
            // Compared before the setter overwrites the stored value. For example, a stored "a"
            // and a new null becomes "", which differs, so one fetch starts.
            boolean needRequestConfig = !subChannel.equals(sdkConfig.getSubChannel());
            sdkConfig.setSubChannel(subChannel);
            if (needRequestConfig) {
                AdConfigManager.getInstance().fetchRemoteConfigWithFallback(null, true);
            }
        }
    }

    public void addAdPlatform(AdPlatform platform) {
        if (platformConfig != null) {
            platformConfig.addAdPlatform(platform);
        }
    }

    // 同步归因数据
    public void syncTrackingSource() {
        if (sdkConfig == null) {
            return;
        }
        String source = sdkConfig.getMediaSource();
        String campaign = sdkConfig.getCampaign();
        // Nothing is synced only when both values are empty. If one is set and the other is empty,
        // it proceeds, so an empty value can overwrite a stored one.
        if (TextUtils.isEmpty(source) && TextUtils.isEmpty(campaign)) {
            return;
        }
        // Each field is compared and stored separately. One launch report covers either or both
        // changes, so a repeat call with the same values reports nothing.
        boolean needReportLaunch = false;
        if (!CampaignStore.getCampaign().equals(campaign)) {
            CampaignStore.setCampaign(campaign);
            needReportLaunch = true;
        }
        if (!CampaignStore.getMediaSource().equals(source)) {
            CampaignStore.setMediaSource(source);
            needReportLaunch = true;
        }
        if (needReportLaunch) {
            AdReporter.reportLaunch(source, campaign);
        }
    }

    /**
     * Records API level, OS release, app version and a fixed SDK version string in VersionStore.
     * If any of these differs from the stored value, one session-end report is sent after all four
     * have been updated.
     */
    public final void saveDeviceInfo(Context context) {
        boolean needOpen = false;
        int apiLevel = Build.VERSION.SDK_INT;
        String systemVersion = Build.VERSION.RELEASE;
        String appVersion = AdUtils.getAppVersion(context);
        if (apiLevel != VersionStore.getApiLevel()) {
            VersionStore.setApiLevel(apiLevel);
            needOpen = true;
        }
        if (!VersionStore.getSystemVersion().equals(systemVersion)) {
            VersionStore.setSystemVersion(systemVersion);
            needOpen = true;
        }
        if (!VersionStore.getAppVersion().equals(appVersion)) {
            VersionStore.setAppVersion(appVersion);
            needOpen = true;
        }
        if (!VersionStore.getSdkVersion().equals("2.7.1.5")) {
            VersionStore.setSdkVersion("2.7.1.5");
            needOpen = true;
        }

        if (needOpen) {
            AdReporter.reportSessionEnd();
        }
    }

    /**
     * Rebuilds platformConfig from scratch. For each adn entry whose id is a key in the enabled
     * map and is not locally disabled, PlatformFactory creates a platform with that entry's SDK
     * key. Entries with null data, or for which the factory returns null, are dropped. If the
     * holder or either map is missing, the previous platformConfig is kept.
     */
    public final void loadPlatforms() {
        AdConfigHolder holder = AdConfigManager.getInstance().getAdConfig();
        if (holder == null) {
            return;
        }

        HashMap<Integer, AdnData> adnDataMap = holder.getAdns();
        HashMap<Integer, Boolean> platformEnabled = holder.getPlatformEnabled();
        if (adnDataMap == null || platformEnabled == null) {
            return;
        }
        OptAdPlatformConfig.Builder platformConfigBuilder = new OptAdPlatformConfig.Builder();
        for (Map.Entry<Integer, AdnData> entry : adnDataMap.entrySet()) {
            Integer platformId = entry.getKey();
            // Only the presence of the id in platformEnabled counts; the Boolean it maps to is not
            // read. Ids turned off by the local debug config are skipped.
            if (!platformEnabled.containsKey(platformId) || isLocallyDisabled(platformId)) {
                continue;
            }
            AdnData adnData = entry.getValue();
            if (adnData == null) {
                continue;
            }
            String key = adnData.getSdkKey();
            AdPlatform platform = PlatformFactory.createPlatform(platformId, key);
            if (platform != null) {
                platformConfigBuilder.addAdPlatform(platform);
            }
        }

        // Assigned even when no platform qualified, which gives an empty config rather than null.
        platformConfig = platformConfigBuilder.build();
    }

    /**
     * Reads local_debug_config.json from the root of external storage, but only when storage is
     * mounted and the file exists. The debug and log flags are copied into sdkConfig. Disabled
     * platform ids are recorded and removed from any existing platformConfig. Without read
     * permission nothing is read; a permission request is raised on the current activity instead,
     * so the file only takes effect on a later call.
     */
    public final void loadLocalDebugConfig() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        File externalStorePath = Environment.getExternalStorageDirectory();
        if (externalStorePath == null) {
            return;
        }
        String configPath = externalStorePath.getPath() + "/local_debug_config.json";
        File file = new File(configPath);
        if (!file.exists()) {
            return;
        }
        FileInputStream fis = null;
        InputStreamReader reader = null;
        try {
            Activity activity = AdConfig2.getInstance().getActivity();
            int checkSelfCode = ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE");
            boolean needCheckSelf = checkSelfCode != PackageManager.PERMISSION_GRANTED;
            if (!needCheckSelf) {
                fis = new FileInputStream(file);
                reader = new InputStreamReader(fis);
                OptAdLocalDebugConfig localDebugConfig = JsonHelper.getParser().fromJson(reader, OptAdLocalDebugConfig.class);
                if (localDebugConfig != null) {
                    // appsdk 配置
                    if (sdkConfig != null) {
                        sdkConfig.setDebug(localDebugConfig.isDebug());
                        sdkConfig.setEnableLog(localDebugConfig.isEnableLog());
                    }
                    // 广告厂商配置
                    // Ids are collected first and removed afterwards. They are kept so that
                    // loadPlatforms also leaves them out when it builds platformConfig later.
                    localDisabledPlatformIds.clear();
                    for (OptAdLocalDebugConfig.ItemConfig itemConfig : localDebugConfig.getItemConfigs()) {
                        if (!itemConfig.isEnable()) {
                            localDisabledPlatformIds.add(itemConfig.getAdPlatformId());
                        }
                    }
                    if (platformConfig != null) {
                        for (Integer platformId : localDisabledPlatformIds) {
                            platformConfig.getAdPlatforms().remove(platformId);
                        }
                    }
                }
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
        } catch (Exception e) {
            // Any read or parse failure is only printed. sdkConfig keeps whatever was already
            // applied, and the id list may be left cleared or partly filled.
            e.printStackTrace();
        } finally {
            // Runs on every path, including the permission branch, where both streams are still
            // null.
            AdUtils.closeQuietly(fis);
            AdUtils.closeQuietly(reader);
        }
    }

    /**
     * Order matters here. The debug file is read before logging is set, so its enableLog can
     * switch on verbose logging, and before loadPlatforms, so its disabled ids are left out.
     * loadPlatforms runs straight after requestConfig and uses whatever AdConfigHolder exists at
     * that moment.
     */
    public void init(Application application, OptAdSdkConfig config) {
        // 1. 预处理配置项
        sdkConfig = config;

        // 2. 本地调试配置
        loadLocalDebugConfig();

        // 3. 初始化配置项
        Context appContext = application.getApplicationContext();
        // config must be non-null, since this is the first unchecked call on it.
        if (sdkConfig.isEnableLog()) {
            AdLog.setLoggingLevel(AdLog.LOG_LEVEL.verbose);
        }
        HttpManager.init(appContext);
        AdConfig2.getInstance().init(application, sdkConfig);
        NetworkConnectChangedReceiver.register(appContext);
        AppState.getInstance().init(sdkConfig);

        // 4. GAID & 上报SDK初始化
        if (sdkConfig.getIdCallback() != null) {
            // The id lookup is asynchronous. SdkInitializer gets register true when the caller
            // supplied an id callback, and false when AdIdUtil fetches the id.
            sdkConfig.getIdCallback().getId(new OnIdGotCallback() {
                @Override
                public void onIdGot(String id, String source) {
                    AdIdUtil.setId(id, source);
                    // sdkConfig is read when the callback fires, so a reconfigure or setSdkConfig
                    // made in between changes the debug flag used.
                    boolean isTest = sdkConfig.isDebug();
                    SdkInitializer.getInstance().init(appContext, isTest, true);
                }
            });
        } else {
            AdIdUtil.init(application.getApplicationContext(), new AdIdUtil.InitListener() {
                @Override
                public void onInitEnd() {
                    boolean isTest = sdkConfig.isDebug();
                    SdkInitializer.getInstance().init(appContext, isTest, false);
                }
            });
        }

        // 5. 请求广告配置
        AdConfigManager.getInstance().setConfigPath(sdkConfig.getLocalConfig());
        AdConfigManager.getInstance().requestConfig(appContext, "999", null);

        // 6. 初始化安装时间
        initInstallTime();

        // 7. 初始化AdModule
        startAdModule();

        // 10. 加载广告平台
        loadPlatforms();

        // 11. 初始化广告平台
        AdPlatformRegistry.getInstance().init(application, platformConfig);

        // 12. 收集设备信息
        saveDeviceInfo(appContext);

    }

    /**
     * Used by loadPlatforms; this is a linear scan of a list with one entry per disabled item in
     * the debug file.
     */
    boolean isLocallyDisabled(int platformId) {
        return localDisabledPlatformIds.contains(platformId);
    }

    /**
     * True only when the registry holds a platform for the id and that platform reports successful
     * initialisation; unknown ids give false.
     */
    public boolean isPlatformReady(int platform) {
        AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(platform);
        return adPlatform != null && adPlatform.isInitSucceed();
    }

    /**
     * Points the debug and release URLs at the same ad and event addresses, so the choice no
     * longer depends on the debug flag. It then calls HttpManager.init again, updates app state
     * and AdConfig2, and swaps in the given sdkConfig. Last, it refetches the remote config and
     * hands complete to that fetch. The parameter shadows the field, hence the explicit this.
     */
    public void reconfigure(String appId, String key, String adUrl, String eventUrl, String gaid, boolean isDebug, OptAdSdkConfig sdkConfig, Runnable complete) {
        // 1. 修改所有的配置参数
        UrlConfig.debugAdUrl = adUrl;
        UrlConfig.releaseAdUrl = adUrl;
        UrlConfig.debugEventUrl = eventUrl;
        UrlConfig.releaseEventUrl = eventUrl;
        HttpManager.init(AdConfig2.getInstance().getContext());
        AppState.getInstance().update(appId, key, gaid, isDebug);

        AdConfig2.getInstance().configure(AdConfig2.getInstance().getApplication(), isDebug);
        this.sdkConfig = sdkConfig;

        // 3. 重拉下配置
        AdConfigManager.getInstance().fetchRemoteConfig(complete);
    }

    /**
     * A stored 0 means no install time yet. The first call stores the current time, and later
     * calls keep it.
     */
    public final void initInstallTime() {
        if (0L == InstallIntervalStore.getInstallInterval()) {
            InstallIntervalStore.setInstallInterval(System.currentTimeMillis());
        }
    }

    public void setBusinessConsumeAmount(double business_consume_amount) {
        if (sdkConfig != null) {
            sdkConfig.setBusinessConsumeAmount(business_consume_amount);
        }
    }

    public void setBusinessLevel(int business_level) {
        if (sdkConfig != null) {
            sdkConfig.setBusinessLevel(business_level);
        }
    }

    /**
     * Unlike setChannel, null is passed through unchanged, and syncTrackingSource then compares it
     * with the stored campaign.
     */
    public void setCampaign(String campaign) {
        if (sdkConfig != null) {
            sdkConfig.setCampaign(campaign);
            syncTrackingSource();
        }
    }

    public void setChannel(String value) {
        String channel = value;
        if (null == channel) {
            channel = "";
        }
        // 渠道有更新就立即重拉下配置
        if (sdkConfig != null) {
            boolean needRequestConfig = !channel.equals(sdkConfig.getChannel());
            sdkConfig.setChannel(channel);
            if (needRequestConfig) {
                AdConfigManager.getInstance().fetchRemoteConfigWithFallback(null, true);
            }
        }
    }

    public void setMediaSource(String media_source) {
        if (sdkConfig != null) {
            sdkConfig.setMediaSource(media_source);
            syncTrackingSource();
        }
    }

    public void setSdkConfig(OptAdSdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    /**
     * In init this runs before platforms are loaded, so unusable cached ads are dropped first.
     */
    public final void startAdModule() {
        AdCacheDispatcher.cleanUnavailableAds();
    }

    /**
     * Requires init or setSdkConfig to have run first, since sdkConfig is read without a null
     * check. The same holds for getMetaClickLimit, isDebug and isMute.
     */
    public int getAdmobClickLimit() {
        return sdkConfig.getAdmobClickLimitCount();
    }

    public int getMetaClickLimit() {
        return sdkConfig.getMetaClickLimitCount();
    }

    public OptAdSdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public boolean isDebug() {
        return sdkConfig.isDebug();
    }

    public boolean hasSdkConfig() {
        return sdkConfig != null;
    }

    public boolean isMute() {
        return sdkConfig.isMute();
    }

    /**
     * Only forwards to the cache dispatcher, which removes ads not belonging to platform type;
     * nothing is stored here.
     */
    public void setAdStatus(int type) {
        AdCacheDispatcher.removeAdsNotForPlatform(type);
    }

    /**
     * Sends nothing itself; it removes cached ads that match the event type, platform id and
     * material id.
     */
    public void reportEvent(int eventType, int adPlatformId, String materialId) {
        AdCacheDispatcher.removeAdsInPlacementForType(eventType, adPlatformId, materialId);
    }

    /**
     * Delegates to SdkInitializer, which reports at once if event tracking is ready and otherwise
     * stores a pending flag.
     */
    public void reportRegister(Context context) {
        SdkInitializer.getInstance().reportRegister(context);
    }
}
