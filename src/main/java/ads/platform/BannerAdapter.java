package ads.platform;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.bid.BidInfo;

import java.util.Map;

/**
 * Base for banner adapters. The ad is shown by placing its view into a container through showIn.
 */
public abstract class BannerAdapter<T> extends AdEventDispatcher<T> {
    public int type = 1;

    public BannerAdapter(AdEventListener listener) {
        super(listener);
    }

    /**
     * Banner广告不支持自动加载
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
     * Closes a banner's full-screen page if one is open; banners have none by default.
     */
    public boolean forceClose() {
        return false;
    }

    /**
     * 将广告视图添加到指定的容器中
     *
     * @param container 指定的视图容器
     * @return 是否展示成功
     */
    abstract public boolean showIn(ViewGroup container);

    /**
     * 带参数的加载广告方法
     *
     * @param appId  应用ID
     * @param rhId   广告位ID
     * @param params 可扩展参数
     */
    abstract public void loadWithParams(String appId, int rhId, @NonNull Map<String, Object> params);

    /**
     * 带参数的展示广告方法
     *
     * @param appId  应用ID
     * @param rhId   广告位ID
     * @param params 可扩展参数
     */
    abstract public void showWithParams(String appId, int rhId, BidInfo bid, @NonNull Map<String, Object> params);


    /**
     * 加载广告
     */
    abstract public void load();
}
