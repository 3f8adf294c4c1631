/*
 * Wraps a TopOn ATBannerView as a BannerAdapter: loadWithParams builds a fresh view sized to the
 * screen width, attaches bidding and banner listeners and starts loading, and showIn later moves
 * that view into a caller's container. SDK load, click, show and refresh events become the base
 * class's report calls, and the mapped network id in networkId picks the per-network report or the
 * plain one. Loaded state is shared through a set of ad ids on the platform registered under id
 * 26: markLoaded adds this adId, unmarkLoaded removes it, and a load whose id is already in the
 * set is reported as a failure.
 */
package ads.topon;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.jalvator.ads.adapter.topon.ToponPlatform;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import ads.core.AdPlatformRegistry;
import ads.platform.AdEventListener;
import ads.platform.AdPlatform;
import ads.platform.BannerAdapter;
import ad.params.AdPaid;
import ads.sdk.AdConfig2;
import app.bid.BidInfo;
import executor.TaskExecutor;

public class ToponBannerAdapter extends BannerAdapter<ATBannerView> {
    public final String tag = ToponBannerAdapter.class.getSimpleName();
    public ATBannerView bannerView;
    /**
     * Placement id of the latest loadWithParams call; markLoaded and unmarkLoaded use it as the
     * key in the platform's loaded-id set.
     */
    public String adId = "";
    /**
     * Pixel height computed at load time and reused by addBannerView, so the view keeps the same
     * size in its new parent.
     */
    public int bannerHeight = 0;
    /**
     * Network id mapped by TopOnEcpmUtil from the top ad; it is -1 until a load succeeds, and any
     * value above -1 switches click and show reporting to the per-network calls.
     */
    public int networkId = -1;

    public ToponBannerAdapter(AdEventListener listener) {
        super(listener);
    }

    @Override
    public void load() {
        // Destroys the view, so its listeners and auto refresh stop, then drops it.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void loadWithParams(String adId, int adType, Map<String, Object> params) {
        this.adId = adId;
        Context context = AdConfig2.getInstance().getContext();
        AdLog.d("third", "[Topon] [Banner] 开始加载，adId：" + adId);
        // 获取屏幕宽度
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // adType 1002 gives a width-to-height ratio of 1.2 and any other type gives 6.4; on a
        // 1080-pixel-wide screen that is 1080 / 1.2 = 900 or 1080 / 6.4 = 168.75, which the int
        // cast cuts to 168.
        float bannerRatio = adType == 1002 ? 1.2f : 6.4f;
        // banner高度
        bannerHeight = (int) (width / bannerRatio);
        // A new view and new listeners are made on every call, so each listener below is bound to
        // this view and to this call's adId.
        bannerView = new ATBannerView(context);
        bannerView.setPlacementId(adId);
        // 设置广告位尺寸大小
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(width, bannerHeight));
        // Per-source callbacks only log bidding, and they report bids or bid errors only for
        // sources whose firm id maps to 4; fill, load-fail and attempt events are ignored.
        bannerView.setAdSourceStatusListener(new ATAdSourceStatusListener() {
            @Override
            public void onAdSourceLoadFilled(ATAdInfo atAdInfo) {

            }

            @Override
            public void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError) {

            }

            @Override
            public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {
                if (atAdInfo != null) {
                    AdLog.d("third", "[Topon] [Banner] Source开始竞价，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId());
                }
            }

            @Override
            public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {
                if (atAdInfo != null) {
                    AdLog.d("third", "[Topon] [Banner] Source竞价成功，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId() + " ecpm:" + atAdInfo.getEcpm());
                    if (TopOnEcpmUtil.mapNetworkFirmId(atAdInfo.getNetworkFirmId()) == 4) {
                        // The source's eCPM is reported as the bid price, together with network id
                        // 4.
                        reportBid(atAdInfo.getEcpm(), 4);
                    }
                }
            }

            @Override
            public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
                if (atAdInfo != null) {
                    AdLog.d("third", "[Topon] [Banner] Source竞价失败，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId() + " ecpm:" + atAdInfo.getEcpm());
                    // 只上报映射为 4 的渠道的竞价错误
                    if (TopOnEcpmUtil.mapNetworkFirmId(atAdInfo.getNetworkFirmId()) == 4) {
                        reportErrorCode(4);
                    }
                }
            }

            @Override
            public void onAdSourceAttempt(ATAdInfo atAdInfo) {

            }
        });
        bannerView.setBannerAdListener(new ATBannerExListener() {
            @Override
            public void onBannerLoaded() {
                // Price stays 0 unless the top ad maps to network 4, and it is reported before the
                // platform checks below, so even a load that is then rejected sends a revenue
                // value.
                double price = 0.0d;
                // 加载成功
                if (bannerView != null && bannerView.checkAdStatus() != null && bannerView.checkAdStatus().getATTopAdInfo() != null) {
                    ATAdInfo atTopAdInfo = bannerView.checkAdStatus().getATTopAdInfo();
                    if (atTopAdInfo != null) {
                        networkId = TopOnEcpmUtil.mapNetworkFirmId(atTopAdInfo.getNetworkFirmId());
                        if (networkId == 4) {
                            price = atTopAdInfo.getEcpm();
                        }
                    }
                }
                reportRevenue(price);
                // The shared loaded-id set lives on the platform registered under id 26; if that
                // slot holds no ToponPlatform, the load is reported as failure -2006.
                AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(26);
                if (!(adPlatform instanceof ToponPlatform)) {
                    reportFailure(-2006, 0, "load interstitial exception, platformId = 26error : adPlatform error adId : " + adId);
                    return;
                }
                // Another load already marked this adId and no show or pause has cleared it, so
                // this callback is reported as failure -2009 instead of a second success.
                if (((ToponPlatform) adPlatform).hasLoadedAdId(adId)) {
                    reportFailure(-2009, 0, "load interstitial exception, platformId = 26error : ad has loaded adId : " + adId);
                    return;
                }

                // 加载成功
                if (bannerView != null && bannerView.checkAdStatus() != null && bannerView.checkAdStatus().getATTopAdInfo() != null) {
                    // Marking happens before the reports, so a repeated onBannerLoaded for the
                    // same adId reaches the -2009 branch above.
                    markLoaded();
                    ATAdInfo atTopAdInfo = bannerView.checkAdStatus().getATTopAdInfo();
                    if (atTopAdInfo != null) {
                        networkId = TopOnEcpmUtil.mapNetworkFirmId(atTopAdInfo.getNetworkFirmId());
                    }
                    reportAdInfo(atTopAdInfo);
                    AdLog.d("third", "[Topon] [Banner] 加载成功，adId：" + adId);
                    // When a network id was mapped, the status report carries it; otherwise
                    // reportComplete is used.
                    if (networkId > -1) {
                        reportStatus(networkId);
                    } else {
                        reportComplete();
                    }
                } else {
                    AdLog.d("third", "[Topon] [Banner] 加载失败，adId：" + adId + " code：-9999 message：failedToReceiveAd");
                    reportFailure(-9999, 0, "failedToReceiveAd");
                }
            }

            @Override
            public void onBannerFailed(AdError adError) {
                double price = 0.0d;
                reportRevenue(price);
                // The defaults stay when adError is null or its code is not an integer:
                // Integer.parseInt on null or "timeout" throws NumberFormatException and leaves
                // -100, while "4001" gives 4001.
                int errorCode = -100;
                String message = "failedToReceiveAd";
                if (adError != null) {
                    String LocalErrorCode = adError.getCode();
                    message = adError.getDesc();
                    // 尝试转换 LocalErrorCode 为 int
                    try {
                        errorCode = Integer.parseInt(LocalErrorCode);
                    } catch (Exception ignore) {
                    }
                }
                AdLog.d("third", "[Topon] [Banner] 加载失败，adId：" + adId + " code：" + errorCode + " message：" + message);
                // The fixed code -1001 goes first and the SDK's parsed code second.
                reportFailure(-1001, errorCode, message);
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
                AdLog.d("third", "[Topon] [Banner] 点击，adId：" + adId);
                // Before a successful load networkId is -1, so reportShow is called instead of the
                // per-network click report.
                if (networkId > -1) {
                    reportClick(networkId);
                } else {
                    reportShow();
                }
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
                AdLog.d("third", "[Topon] [Banner] show成功，adId：" + adId);
                // Each show reports a duration for the mapped network; only network 4 also builds
                // an AdPaid from the shown ad info with type 1 and reports it as an impression.
                if (networkId > -1) {
                    reportDuration(networkId);
                    if (networkId == 4) {
                        AdPaid bidResult = TopOnEcpmUtil.toBidResult(atAdInfo, 1);
                        reportImpression(bidResult);
                    }
                } else {
                    reportInit();
                }
            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                AdLog.d("third", "[Topon] [Banner] 关闭，adId：" + adId);
                reportClose();
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                AdLog.d("third", "[Topon] [Banner] show成功，adId：" + adId);

                // Each auto refresh counts as a new show and goes through the same reporting as
                // onBannerShow.
                if (networkId > -1) {
                    reportDuration(networkId);
                    if (networkId == 4) {
                        AdPaid bidResult = TopOnEcpmUtil.toBidResult(atAdInfo, 1);
                        reportImpression(bidResult);
                    }
                } else {
                    reportInit();
                }

            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {

            }

            @Override
            public void onDeeplinkCallback(boolean b, ATAdInfo atAdInfo, boolean b1) {

            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

            }
        });

        // Unless the view already has a ready ad, this adId is taken out of the shared set first,
        // so the coming onBannerLoaded is not taken for a duplicate.
        if (bannerView.checkAdStatus() == null || !bannerView.checkAdStatus().isReady()) {
            unmarkLoaded();
        }
        bannerView.loadAd();
    }

    @Override
    public boolean isAutoLoad() {
        return bannerView == null || bannerView.checkAdStatus() == null || !bannerView.checkAdStatus().isReady();
    }

    @Override
    public void showWithParams(String adId, int adType, BidInfo bidInfo, Map<String, Object> params) {

    }

    /**
     * Moves the banner into parent. A view may have only one parent, and Android's addView throws
     * IllegalStateException otherwise, so any current parent gives it up first; bannerView must be
     * non-null, which showIn checks before queuing this.
     */
    private void addBannerView(ViewGroup parent) {
        // 添加横幅广告到页面中
        if (bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        parent.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
    }

    @Override
    public boolean showIn(ViewGroup parent) {
        // The adId leaves the shared loaded set as soon as a show is requested, so the next load
        // can report success again.
        unmarkLoaded();
        AdLog.d("third", "[Topon] [Banner] 开始调用show，adId：" + adId);
        if (bannerView != null) {
            AdLog.d("third", "[Topon] [Banner] 开始show，adId：" + adId);
            // Attaching is queued on TaskExecutor, so true means the view exists and the attach
            // was scheduled, not that it is already on screen.
            TaskExecutor.getInstance().execute(() -> addBannerView(parent));
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // Pausing also clears the mark, so a later load of this adId can succeed.
        unmarkLoaded();
    }

    /**
     * Adds adId to the loaded set of the platform registered under 26, and does nothing if that
     * platform is not a ToponPlatform.
     */
    public final void markLoaded() {
        AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(26);
        if (!(adPlatform instanceof ToponPlatform)) {
            return;
        }
        ((ToponPlatform) adPlatform).addLoadedAdId(adId);
    }

    /**
     * Removes adId from the same set, with the same no-op when the platform is not a
     * ToponPlatform.
     */
    public final void unmarkLoaded() {
        AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(26);
        if (!(adPlatform instanceof ToponPlatform)) {
            return;
        }
        ((ToponPlatform) adPlatform).removeLoadedAdId(adId);
    }

    /**
     * Reports the top ad's eCPM; a null info reports nothing.
     */
    public final void reportAdInfo(ATAdInfo atAdInfo) {
        if (atAdInfo == null) {
            return;
        }
        double ecpm = atAdInfo.getEcpm();
        reportEcpm(ecpm);
    }


}
