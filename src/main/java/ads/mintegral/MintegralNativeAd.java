/*
 * Loads Mintegral native ads and binds them to the ad manager's NativeAdView2. loadWithParams and
 * showWithParams set the ad id and post a plain or bid load to TaskExecutor; each load builds a
 * handler, wraps it in a NativeHandlerHolder and attaches the ad and tracking listeners before
 * loading. The ad listener keeps the returned campaigns, which bindView passes with the holder to
 * NativeAdRenderer, and load releases the holder.
 */
package ads.mintegral;

import android.content.Context;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.List;
import java.util.Map;

import ads.platform.AdEventListenerExtended;
import ads.platform.NativeAdapter;
import ads.sdk.AdConfig2;
import utils.AdUtils;
import executor.TaskExecutor;
import app.bid.BidInfo;
import app.nativead.NativeAdView2;

/**
 * 原生广告
 */
public class MintegralNativeAd extends NativeAdapter<NativeHandlerHolder> {

    public final String TAG = MintegralNativeAd.class.getSimpleName();

    /**
     * Read by the posted loads when they run, so they use the value set just before posting.
     */
    public String adId = "";
    public NativeHandlerHolder nativeHolder;
    /**
     * Filled by onAdLoaded; null until the first successful load.
     */
    public List<Campaign> campaigns;

    public MintegralNativeAd(AdEventListenerExtended adEventListenerExtended) {
        super(adEventListenerExtended);
    }

    @Override
    public void loadWithParams(String adIdTmp, Map<String, Object> param) {
        // In test mode a fixed built-in ad id replaces the given one.
        if (AdUtils.isTestMode(getPriority())) {
            adId = "462377";
        } else {
            adId = adIdTmp;
        }
        AdLog.d("third", "[Mtg] [原生] 开始加载，adId：" + adId);
        Context context = AdConfig2.getInstance().getContext();
        // The context is fetched on the calling thread and captured; the load itself runs as a
        // posted task.
        TaskExecutor.getInstance().post(() -> {
            loadNative(context);
        });
    }
    @Override
    public void load() {
        if (nativeHolder != null) {
            // Releases whichever handler the holder wraps and drops it, so bindView returns false
            // until the next load.
            nativeHolder.release();
            nativeHolder = null;
        }
    }
    @Override
    public void showWithParams(String adIdTmp, BidInfo bidInfo) {
        if (AdUtils.isTestMode(getPriority())) {
            adId = "1542107";
        } else {
            adId = adIdTmp;
        }
        AdLog.d("third", "[Mtg] [原生] 开始加载，adId：" + adId);
        TaskExecutor.getInstance().post(() -> {
            // bidInfo must be non-null; its label is the token passed to bidLoad.
            loadBidNative(bidInfo);
        });

    }


    @Override
    public boolean bindView(NativeAdView2 nativeAdView) {
        AdLog.d("third", "[Mtg] [原生] 开始调用show，adId：" + adId);
        // Binding needs a view with a context and a loaded holder; otherwise false is returned
        // without touching the view.
        if (nativeAdView == null || nativeAdView.getContext() == null || nativeHolder == null) {
            return false;
        }
        AdLog.d("third", "[Mtg] [原生] 开始show，adId：" + adId);
        // Rendering and its result are left to NativeAdRenderer, which receives the holder, this
        // adapter and the stored campaigns.
        NativeAdRenderer adRenderer = new NativeAdRenderer(nativeHolder, this, campaigns);
        return adRenderer.bindView(nativeAdView);
    }

    private void loadNative(Context context) {
        Map<String, Object> properties = MBNativeHandler.getNativeProperties("", adId);
        MBNativeHandler handler = new MBNativeHandler(properties, context);
        // The holder is replaced before the load starts, so bindView and load act on the newest
        // handler.
        nativeHolder = new NativeHandlerHolder(handler);
        handler.setAdListener(createAdListener());
        handler.setTrackingListener(createTrackingListener());
        handler.load();
    }

    private void loadBidNative(BidInfo bidInfo) {
        Context context = AdConfig2.getInstance().getContext();
        Map<String, Object> properties = MBNativeHandler.getNativeProperties("", adId);
        MBBidNativeHandler handler = new MBBidNativeHandler(properties, context);
        nativeHolder = new NativeHandlerHolder(handler);
        handler.setAdListener(createAdListener());
        handler.setTrackingListener(createTrackingListener());
        handler.bidLoad(bidInfo.getLabel());
    }

    public final NativeListener.NativeAdListener createAdListener() {
        return new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                AdLog.d("third", "[Mtg] [原生] 加载成功，adId：" + adId);
                // The new campaign list replaces any earlier one; the int argument is not used.
                campaigns = list;
                MintegralNativeAd.this.reportComplete();
            }

            @Override
            public void onAdLoadError(String message) {
                AdLog.d("third", "[Mtg] [原生] 加载失败，adId：" + adId + " code：" + "-1001" + " message：" + message);
                // Every load failure is reported with code -1001 and the SDK message.
                MintegralNativeAd.this.reportFailure(-1001, -1, message);
            }

            @Override
            public void onAdClick(Campaign campaign) {
                AdLog.d("third", "[Mtg] [原生] 点击，adId：" + adId);
                // Clicks are reported through reportShow.
                MintegralNativeAd.this.reportShow();
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {

            }

            @Override
            public void onLoggingImpression(int i) {
                AdLog.d("third", "[Mtg] [原生] show成功，adId：" + adId);
                // An impression is reported through reportInit and clears the bid info.
                MintegralNativeAd.this.reportInit();
                MintegralNativeAd.this.clearBidInfo();
            }
        };
    }

    public final NativeListener.NativeTrackingListener createTrackingListener() {
        return new NativeListener.NativeTrackingListener() {
            @Override
            public void onDismissLoading(Campaign campaign) {

            }

            @Override
            public void onDownloadStart(Campaign campaign) {

            }

            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onDownloadFinish(Campaign campaign) {

            }

            @Override
            public void onShowLoading(Campaign campaign) {

            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                return false;
            }

            @Override
            public void onStartRedirection(Campaign campaign, String s) {

            }

            @Override
            public void onFinishRedirection(Campaign campaign, String s) {
                // Only the end of a redirection reports anything from this listener, through
                // reportExtended; the other tracking callbacks are empty.
                reportExtended();
            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String s) {

            }
        };
    }

}
