/*
 * Adapts the Bigo SDK native ad to NativeAdapter. loadWithParams requests an ad for the slot id;
 * on success it attaches bid data, stores the ad in nativeAd and calls reportComplete, and on
 * error it calls reportFailure. bindView needs a loaded ad: it registers a click, close and error
 * listener, hands the ad to BigoNativeRenderer to fill a NativeAdView2, and applies the mute
 * setting to video creatives. After a successful render, bindView reports the show itself. load
 * releases the held ad, and bid results reach the SDK through a BidOutcomeListener stored on the
 * caller's OptAdInfoInner.
 */
package ads.bigo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.NativeAd;
import sg.bigo.ads.api.NativeAdLoader;
import sg.bigo.ads.api.NativeAdRequest;
import sg.bigo.ads.api.VideoController;

import app.bid.BidFailReason;
import app.bid.BidInfo;
import app.bid.BidOutcomeListener;

import app.nativead.NativeAdView2;

import ads.core.SdkConfigManager;

import ads.platform.AdEventListenerExtended;
import ads.platform.NativeAdapter;

public class BigoNativeAdapter extends NativeAdapter<NativeAd> {
    private final String className = BigoNativeAdapter.class.getSimpleName();
    /**
     * Held from a successful load callback until the next load(). bindView returns false while it
     * is null.
     */
    private NativeAd nativeAd;
    private String adId = "";

    public BigoNativeAdapter(AdEventListenerExtended mAdListener) {
        super(mAdListener);
    }

    @Override
    public void load() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void loadWithParams(String tag, Map<String, Object> params) {
        adId = tag;
        AdLog.d("third", "[Bigo] [原生] 开始加载，adId：" + tag);

        // A null map, missing key or wrong type all leave adInfo null. eCPM is then still
        // reported, but no BidInfo is attached.
        OptAdInfoInner adInfo = null;
        try {
            if (params != null) {
                adInfo = (OptAdInfoInner) params.get("arg_ad_data_info");
            }
        } catch (Exception ignored) {
        }
        // This copy can be captured by the anonymous listener, which adInfo cannot because it is
        // reassigned above.
        OptAdInfoInner finalAdInfo = adInfo;
        NativeAdRequest request = new NativeAdRequest.Builder()
                .withSlotId(tag)
                .build();
        NativeAdLoader loader = new NativeAdLoader.Builder().withAdLoadListener(new AdLoadListener<NativeAd>() {
            @Override
            public void onAdLoaded(@NonNull NativeAd ad) {
                AdLog.d("third", "[Bigo] [原生] 加载成功，adId：" + tag);

                // Bid data goes in before reportComplete, so completion handlers find it on
                // adInfo.
                applyBid(ad, finalAdInfo);
                setNativeAd(ad);
                reportComplete();
            }

            @Override
            public void onError(@NonNull AdError adError) {
                int code = adError.getCode();
                AdLog.d("third", "[Bigo] [原生] 加载失败，adId：" + tag + " code：" + adError.getCode() + " message：" + adError.getMessage());

                reportFailure(-1001, code, adError.getMessage());
            }
        }).build();
        loader.loadAd(request);
    }

    private NativeAd setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        return nativeAd;
    }

    @Override
    public void showWithParams(String tag, BidInfo bidInfo) {
    }

    @Override
    public boolean bindView(NativeAdView2 contentView) {
        AdLog.d("third", "[Bigo] [原生] 开始调用show，adId：" + adId);

        // A missing view, a view with no context, or no loaded ad returns false before any
        // listener or view is touched.
        if (contentView == null || contentView.getContext() == null || nativeAd == null) {
            return false;
        }
        AdLog.d("third", "[Bigo] [原生] 开始show，adId：" + adId);

        nativeAd.setAdInteractionListener(new AdInteractionListener() {
            // Left empty because the show is reported below once rendering succeeds, not from this
            // callback.
            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {
                AdLog.d("third", "[Bigo] [原生] 点击，adId：" + adId);
                reportShow();
            }

            @Override
            public void onAdClosed() {
                AdLog.d("third", "[Bigo] [原生] 关闭，adId：" + adId);
                reportClose();
            }

            @Override
            public void onAdError(@NonNull AdError adError) {
                int code = adError.getCode();
                AdLog.d("third", "[Bigo] [原生] show失败，adId：" + adId + " code：" + code + " message：" + adError.getMessage());

                reportLoad(-4002, code, className + " | " + adError.getMessage());
            }
        });
        // A new renderer wraps the current ad on each call, and its result decides both the report
        // and the return value.
        BigoNativeRenderer bigoNativeRenderer = new BigoNativeRenderer(nativeAd);
        boolean b = bigoNativeRenderer.renderAd(contentView);
        // Mute is applied to video creatives whether or not rendering succeeded, using the
        // SdkConfigManager value at bind time.
        if (nativeAd.getCreativeType() == NativeAd.CreativeType.VIDEO) {
            VideoController videoController = nativeAd.getVideoController();
            if (videoController != null) {
                videoController.mute(SdkConfigManager.getInstance().isMute());
            }
        }
        // Only a successful render calls reportInit and clears the base class's bid info.
        if (b) {
            AdLog.d("third", "[Bigo] [原生] 直接回调show成功，adId：" + adId);

            reportInit();
            clearBidInfo();
        }
        return b;
    }

    private void applyBid(NativeAd nativeAd, OptAdInfoInner adInfo) {
        reportBidPrice(nativeAd, adInfo);
    }

    private void reportBidPrice(NativeAd nativeAd, OptAdInfoInner adInfo) {
        if (nativeAd == null || nativeAd.getBid() == null) {
            return;
        }
        double bidPrice = nativeAd.getBid().getPrice();
        // Prices below 1e-10, such as 0.0, count as unpriced and skip reporting; 0.8 would reach
        // reportEcpm(0.8).
        if (bidPrice < 0.0000000001) {
            return;
        }
        reportEcpm(bidPrice);
        if (adInfo != null) {
            // The listener relays the auction outcome to the SDK Bid. It sends the winner's real
            // eCPM and AdPlatformNames name, or 0 and "" when no winner is given.
            BidInfo bid = new BidInfo(bidPrice, "USD", "", new BidOutcomeListener() {
                @Override
                public void onWin(@Nullable OptAdInfoInner currAdInfo, @Nullable OptAdInfoInner winAdInfo) {
                    if (winAdInfo != null) {
                        nativeAd.getBid().notifyWin(winAdInfo.getRealEcpm(), AdPlatformNames.getPlatformName(winAdInfo.getPlatformId()));
                    } else {
                        nativeAd.getBid().notifyWin(0, "");
                    }
                }

                @Override
                public void onLose(@Nullable OptAdInfoInner currAdInfo, @Nullable OptAdInfoInner winAdInfo, BidFailReason reason) {
                    int mLostReason;
                    // BID_WIN_NOT_SHOW maps to 2, AD_LOAD_FAIL and TIMEOUT map to 1, and anything
                    // else, null included, maps to 102.
                    if (reason == BidFailReason.BID_WIN_NOT_SHOW) {
                        mLostReason = 2;
                    } else if (reason == BidFailReason.AD_LOAD_FAIL || reason == BidFailReason.TIMEOUT) {
                        mLostReason = 1;
                    } else {
                        mLostReason = 102;
                    }
                    if (winAdInfo != null) {
                        nativeAd.getBid().notifyLoss(winAdInfo.getRealEcpm(), AdPlatformNames.getPlatformName(winAdInfo.getPlatformId()), mLostReason);
                    } else {
                        nativeAd.getBid().notifyLoss(0, "", mLostReason);
                    }
                }
            });
            bid.setFlagged(true);
            adInfo.setBidInfo(bid);
        }
    }
}
