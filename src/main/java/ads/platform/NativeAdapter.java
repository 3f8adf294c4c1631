package ads.platform;

import androidx.annotation.NonNull;

import app.bid.BidInfo;
import app.nativead.NativeAdView2;

import java.util.Map;

/**
 * Base for self-rendered native adapters. The ad is attached to a NativeAdView2 through bindView.
 */
public abstract class NativeAdapter<T> extends AdEventDispatcher<T> {
    public int type = 3;

    /**
     * Takes the extended listener type, so reportExtended always reaches a listener that handles
     * it.
     */
    public NativeAdapter(AdEventListenerExtended listener) {
        super(listener);
    }

    /**
     * 原生广告不支持自动加载
     */
    public boolean isAutoLoad() {
        return false;
    }

    public void onPause() {
    }

    /**
     * 将自渲染广告视图绑定到指定的容器中
     *
     * @param adView 自渲染广告视图容器
     * @return 是否绑定成功
     */
    public boolean bindView(NativeAdView2 adView) {
        // Returns false, meaning not bound, until a subclass overrides it.
        return false;
    }

    /**
     * 带参数的加载广告方法
     * @param rhId            广告位ID
     * @param params          可扩展参数
     */
    abstract public void loadWithParams(String rhId, @NonNull Map<String, Object> params);

    /**
     * 带参数的展示广告方法
     *
     * @param appId   应用ID
     */
    abstract public void showWithParams(String appId, BidInfo params);


    /**
     * 加载广告
     */
    abstract public void load();
}
