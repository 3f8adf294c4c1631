/*
 * Process-wide holder of one AdHeadParam: init copies the app id, key, language, ad URL and
 * advertising id from the SDK config, and update later replaces only the id, key and advertising
 * id.
 */
package state;

import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optUtils.AdIdUtil;

import ad.params.AdHeadParam;

/**
 * The app's identity as the SDK's requests and reports carry it (AdHeadParam).
 */
public class AppState {
    private static final AppState INSTANCE = new AppState();
    private final AdHeadParam headParam = new AdHeadParam();

    public static AppState getInstance() {
        return INSTANCE;
    }

    public void init(OptAdSdkConfig config) {
        // A null config leaves the head values as they were.
        if (config == null) {
            return;
        }
        headParam.setAppId(config.getAppId());
        headParam.setKey(config.getAppKey());
        headParam.setAppLang(config.getLanguage());
        headParam.setUrl(config.getAdUrl());
        headParam.setAdAppId(AdIdUtil.getAdId());
    }

    /** New app id, key and advertising id (SdkConfigManager.reconfigure). */
    public void update(String appId, String key, String gaid, boolean debug) {
        // Language and ad URL keep what init set.
        headParam.setAppId(appId);
        headParam.setKey(key);
        headParam.setAdAppId(gaid);
    }

    public AdHeadParam getHeadParam() {
        return headParam;
    }
}
