/*
 * Contract for one ad network: AbstractAdPlatform implements init and status tracking, and
 * AdPlatformRegistry stores instances under getAdPlatformId.
 */
package ads.platform;

import show.AdPlatformFactory;
import common.InitListener;

/**
 * 广告平台
 */
public interface AdPlatform {

    /**
     * 初始化广告平台
     *
     * @param listener 全局监听器
     */
    void init(InitListener listener);

    /**
     * 获取广告平台id
     */
    int getAdPlatformId();

    /**
     * 获取广告平台展示适配器类型
     */
    Class<? extends AdPlatformFactory> getShowAdapterClass();

    boolean isInitSucceed();

    void setInitSucceed();

}
