/*
 * Base for interstitial adapters, adding load and show hooks to AdEventDispatcher's event
 * forwarding, with isAutoLoad and isReady false unless overridden.
 */
package ads.platform;

import android.app.Activity;

import androidx.annotation.Nullable;

import app.bid.BidInfo;

import java.util.Map;

public abstract class InterstitialAdapter<T> extends AdEventDispatcher<T> {
    /**
     * Format code 2; the other bases use 1 for banner, 3 native, 4 splash and 5 rewarded.
     */
    public int type = 2;

    public InterstitialAdapter(AdEventListener listener) {
        super(listener);
    }

    /**
     * 插屏广告不支持自动加载
     */
    public boolean isAutoLoad() {
        return false;
    }

    /**
     * 插屏广告不支持检查就绪
     */
    public boolean isReady() {
        return false;
    }

    public abstract boolean show(@Nullable Activity activity);

    /**
     * The base ignores useFallback and calls show; a subclass must override to treat it
     * differently.
     */
    public boolean showWithFallback(@Nullable Activity activity, boolean useFallback) {
        return show(activity);
    }

    public void onPause() {
    }

    /**
     * 带参数的加载广告方法
     * @param appId           应用ID
     * @param params          可扩展参数
     */
    abstract public void loadWithParams(String appId, Map<String, Object> params);

    /**
     * 带参数的展示广告方法
     * @param appId       应用ID
     * @param info      广告信息
     */
    abstract public void showWithParams(String appId, BidInfo info);

    abstract public void load();

}
