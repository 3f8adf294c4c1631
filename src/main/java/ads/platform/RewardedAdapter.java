package ads.platform;

import android.app.Activity;

import androidx.annotation.Nullable;

import app.bid.BidInfo;

import java.util.Map;

/**
 * Base for rewarded adapters. Events go out through the inherited report methods.
 */
public abstract class RewardedAdapter<T> extends AdEventDispatcher<T> {
    /**
     * Type code for this adapter family. Each sibling adapter sets its own value.
     */
    public int type = 5;

    public RewardedAdapter(AdEventListener listener) {
        super(listener);
    }

    /**
     * 激励视频广告不支持自动加载
     */
    public boolean isAutoLoad() {
        return false;
    }

    /**
     * No-op by default. Subclasses override it to react to the host pausing.
     */
    public void onPause() {
    }

    /**
     * 激励视频广告不支持检查就绪
     */
    public boolean isReady() {
        // Returns false until a subclass overrides it, so callers cannot rely on it here.
        return false;
    }

    /**
     * 带参数的加载广告方法
     *
     * @param rhId 广告位ID
     */
    abstract public void loadWithParams(int rhId, String scene, BidInfo ads);

    /**
     * 带参数的展示广告方法
     *
     * @param rhId   广告位ID
     * @param scene  场景
     * @param params 可扩展参数
     */
    abstract public void showWithParams(int rhId, String scene, Map<String, Object> params);

    /**
     * 加载广告
     */
    abstract public void load();

    /**
     * 展示广告
     *
     * @param activity 活动上下文
     * @return 是否展示成功
     */
    abstract public boolean show(@Nullable Activity activity);
}
