/*
 * Wraps the Bigo SDK interstitial ad behind InterstitialAdapter. loadWithParams requests an ad for
 * the slot id; on success it attaches bid data, stores the ad in interstitialAd and calls
 * reportComplete, and on error it calls reportFailure. show installs a listener that forwards
 * impression, click, close and error events to the base report methods, then runs the SDK show on
 * TaskExecutor. load releases the held ad, and isAutoLoad can close a Bigo ad activity from
 * outside. Bid outcomes return to the SDK through a BidOutcomeListener stored on the caller's
 * OptAdInfoInner.
 */
package ads.bigo;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import app.ads.ActivityTracker;

import app.bid.BidFailReason;
import app.bid.BidInfo;
import app.bid.BidOutcomeListener;

import executor.TaskExecutor;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;

import ads.platform.AdEventListener;
import ads.platform.InterstitialAdapter;

public class BigoInterstitialAdapter extends InterstitialAdapter<InterstitialAd> {
    private final String className = BigoInterstitialAdapter.class.getSimpleName();
    /**
     * Set only by the load callback and cleared by load(). A null value means nothing is loaded,
     * so show() returns false.
     */
    private InterstitialAd interstitialAd;
    /**
     * Slot id of the latest loadWithParams call, used only in log lines. It is empty until the
     * first load.
     */
    private String adId = "";

    public BigoInterstitialAdapter(AdEventListener mAdListener) {
        super(mAdListener);
    }

    @Override
    public void load() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * Finishes the top ad activity only when its class name contains sg.bigo.ads. and it is not
     * already finishing. The close is reported here because the SDK's onAdClosed may not come.
     */
    @Override
    public boolean isAutoLoad() {
        Activity activity = ActivityTracker.getInstance().getTopAdActivity();
        if (activity != null && activity.getClass().getName().contains("sg.bigo.ads.") && !activity.isFinishing()) {
            activity.finish();
            reportClose();
            return true;
        }
        return false;
    }

    @Override
    public void loadWithParams(String tag, Map<String, Object> params) {
        adId = tag;
        AdLog.d("third", "[Bigo] [插页] 开始加载，adId：" + tag);

        // The caller passes its ad record under "arg_ad_data_info". A null map, missing key or
        // wrong type leaves adInfo null; eCPM is then still reported, but no BidInfo is attached.
        OptAdInfoInner adInfo = null;
        try {
            if (params != null) {
                adInfo = (OptAdInfoInner) params.get("arg_ad_data_info");
            }
        } catch (Exception ignored) {
        }
        // adInfo is reassigned above, so it is not effectively final and the anonymous listener
        // cannot capture it; this copy can be captured.
        OptAdInfoInner finalAdInfo = adInfo;
        InterstitialAdRequest request = new InterstitialAdRequest.Builder().withSlotId(tag).build();
        InterstitialAdLoader loader = new InterstitialAdLoader.Builder().withAdLoadListener(new AdLoadListener<InterstitialAd>() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                AdLog.d("third", "[Bigo] [插页] 加载成功，adId：" + tag);

                // Bid data is attached before the ad is stored and before reportComplete, so
                // anything reacting to completion already finds the BidInfo on adInfo.
                applyBid(interstitialAd, finalAdInfo);
                setInterstitialAd(interstitialAd);
                reportComplete();
            }

            @Override
            public void onError(@NonNull AdError adError) {
                int code = adError.getCode();
                AdLog.d("third", "[Bigo] [插页] 加载失败，adId：" + tag + " code：" + adError.getCode() + " message：" + adError.getMessage());

                // Load errors go to reportFailure with -1001, the SDK error code and the SDK
                // message.
                reportFailure(-1001, code, adError.getMessage());
            }
        }).build();
        loader.loadAd(request);
    }

    private InterstitialAd setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
        return this.interstitialAd;
    }

    @Override
    public void showWithParams(String tag, BidInfo bidInfo) {
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        AdLog.d("third", "[Bigo] [插页] 开始调用show，adId：" + adId);
        if (interstitialAd == null) {
            return false;
        }

        // The listener is set before show is scheduled, so no early impression or error callback
        // is missed.
        interstitialAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdImpression() {
                AdLog.d("third", "[Bigo] [插页] show成功，adId：" + adId);
                // An impression triggers reportInit and clears the bid info held by the base
                // class; clicks, by contrast, go to reportShow.
                reportInit();
                clearBidInfo();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {
                AdLog.d("third", "[Bigo] [插页] 点击，adId：" + adId);
                reportShow();
            }

            @Override
            public void onAdClosed() {
                AdLog.d("third", "[Bigo] [插页] 关闭，adId：" + adId);
                reportClose();
            }

            @Override
            public void onAdError(@NonNull AdError adError) {
                int code = adError.getCode();
                AdLog.d("third", "[Bigo] [开屏] show失败，adId：" + adId + " code：" + code + " message：" + adError.getMessage());

                // Show errors go to reportLoad with -4002, the SDK code and the message prefixed
                // by the class name.
                reportLoad(-4002, code, className + " | " + adError.getMessage());
            }
        });
        if (interstitialAd != null) {
            AdLog.d("third", "[Bigo] [插页] 开始show，adId：" + adId);

            // The SDK show runs through TaskExecutor and this method returns true at once. The
            // actual outcome arrives later through the listener above.
            TaskExecutor.getInstance().execute(this::showInterstitial);
            return true;
        } else {
            return false;
        }
    }

    private void showInterstitial() {
        // Reading the field once into a local means that a load() clearing interstitialAd between
        // the check and the call cannot cause a NullPointerException here.
        InterstitialAd ad = interstitialAd;
        if (ad != null) {
            ad.show();
        }
    }

    private void applyBid(InterstitialAd interstitialAd, OptAdInfoInner adInfo) {
        reportBidPrice(interstitialAd, adInfo);
    }

    private void reportBidPrice(InterstitialAd interstitialAd, OptAdInfoInner adInfo) {
        // Without a Bid object the ad carries no bid price, so neither eCPM nor BidInfo is
        // reported.
        if (interstitialAd == null || interstitialAd.getBid() == null) {
            return;
        }
        double bidPrice = interstitialAd.getBid().getPrice();
        // Prices below 1e-10 count as no price. For example, 0.0 returns here, while 1.25 goes on
        // to reportEcpm(1.25).
        if (bidPrice < 0.0000000001) {
            return;
        }
        reportEcpm(bidPrice);
        if (adInfo != null) {
            // The BidInfo holds the price in USD and a listener that relays the auction result
            // back to the SDK's Bid object.
            BidInfo bid = new BidInfo(bidPrice, "USD", "", new BidOutcomeListener() {
                @Override
                public void onWin(@Nullable OptAdInfoInner currAdInfo, @Nullable OptAdInfoInner winAdInfo) {
                    // When the winner is known, the SDK gets that winner's real eCPM and its name
                    // from AdPlatformNames; otherwise it gets 0 and an empty name.
                    if (winAdInfo != null) {
                        interstitialAd.getBid().notifyWin(winAdInfo.getRealEcpm(), AdPlatformNames.getPlatformName(winAdInfo.getPlatformId()));
                    } else {
                        interstitialAd.getBid().notifyWin(0, "");
                    }
                }

                @Override
                public void onLose(@Nullable OptAdInfoInner currAdInfo, @Nullable OptAdInfoInner winAdInfo, BidFailReason reason) {
                    int mLostReason;
                    // BID_WIN_NOT_SHOW maps to 2, AD_LOAD_FAIL or TIMEOUT map to 1, and any other
                    // reason, null included, maps to 102.
                    if (reason == BidFailReason.BID_WIN_NOT_SHOW) {
                        mLostReason = 2;
                    } else if (reason == BidFailReason.AD_LOAD_FAIL || reason == BidFailReason.TIMEOUT) {
                        mLostReason = 1;
                    } else {
                        mLostReason = 102;
                    }
                    if (winAdInfo != null) {
                        interstitialAd.getBid().notifyLoss(winAdInfo.getRealEcpm(), AdPlatformNames.getPlatformName(winAdInfo.getPlatformId()), mLostReason);
                    } else {
                        interstitialAd.getBid().notifyLoss(0, "", mLostReason);
                    }
                }
            });
            bid.setFlagged(true);
            adInfo.setBidInfo(bid);
        }
    }

}
