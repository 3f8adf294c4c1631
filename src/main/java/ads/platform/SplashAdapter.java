/*
 * Base for splash ad adapters, adding load and show hooks to AdEventDispatcher's event forwarding;
 * its methods match AppOpenAdapter's, but it carries a format type.
 */
package ads.platform;

import android.app.Activity;

import androidx.annotation.Nullable;

import app.bid.BidInfo;

import java.util.Map;

public abstract class SplashAdapter<T> extends AdEventDispatcher<T> {
    /**
     * Format code 4, used by no other format base.
     */
    public int type = 4;

    public SplashAdapter(AdEventListener listener) {
        super(listener);
    }

    /**
     * 开屏广告不支持自动加载
     */
    public boolean isAutoLoad() {
        // Returns false unless a subclass overrides it.
        return false;
    }

    public void onPause() {
    }

    abstract public boolean show(@Nullable Activity activity);

    /**
     * 带参数的加载广告方法
     * @param rhId          广告位ID
     * @param params        可扩展参数
     */
    abstract public void loadWithParams(String rhId, Map<String, Object> params);

    /**
     * 带参数的展示广告方法
     * @param rhId          广告位ID
     * @param info         广告信息
     */
    abstract public void showWithParams(String rhId, BidInfo info);

    abstract public void load();

}
