/*
 * Wraps the Bigo SDK rewarded video ad in the shared adapter base class. loadWithParams requests
 * an ad for the slot id; on success it attaches bid data, stores the ad in rewardVideoAd and calls
 * reportComplete, and on error it calls reportFailure. show registers a listener that forwards
 * impression, click, close, error and reward events to the base report methods, then runs the SDK
 * show on TaskExecutor. load releases the held ad. Bid results reach the SDK through a
 * BidOutcomeListener stored on the caller's OptAdInfoInner.
 */
package ads.bigo;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import app.bid.BidFailReason;
import app.bid.BidInfo;
import app.bid.BidOutcomeListener;

import executor.TaskExecutor;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

import ads.platform.AdEventListener;
import ads.platform.SplashAdapter;

public class BigoRewardAdapter extends SplashAdapter<RewardVideoAd> {
    private final String className = BigoRewardAdapter.class.getSimpleName();
    /**
     * Set by the load callback and cleared by load(). show returns false while it is null.
     */
    private RewardVideoAd rewardVideoAd;
    private String adId = "";

    public BigoRewardAdapter(AdEventListener mAdListener) {
        super(mAdListener);
    }

    @Override
    public void load() {
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
            rewardVideoAd = null;
        }
    }

    @Override
    public void loadWithParams(String tag, Map<String, Object> params) {
        adId = tag;
        AdLog.d("third", "[Bigo] [激励] 开始加载，adId：" + tag);

        // adInfo stays null for a null map, a missing key or a wrong type. eCPM is still reported
        // in that case, but no BidInfo is attached.
        OptAdInfoInner adInfo = null;
        try {
            if (params != null) {
                adInfo = (OptAdInfoInner) params.get("arg_ad_data_info");
            }
        } catch (Exception ignored) {
        }
        // An effectively final copy that the anonymous load listener can capture.
        OptAdInfoInner finalAdInfo = adInfo;
        RewardVideoAdRequest request = new RewardVideoAdRequest.Builder().withSlotId(tag).build();
        RewardVideoAdLoader loader = new RewardVideoAdLoader.Builder().withAdLoadListener(new AdLoadListener<RewardVideoAd>() {
            @Override
            public void onAdLoaded(@NonNull RewardVideoAd rewardVideoAd) {
                AdLog.d("third", "[Bigo] [激励] 加载成功，adId：" + tag);

                // Bid data is attached before reportComplete, so completion handlers can see it.
                applyBid(rewardVideoAd, finalAdInfo);
                setRewardVideoAd(rewardVideoAd);
                reportComplete();
            }

            @Override
            public void onError(@NonNull AdError adError) {
                int code = adError.getCode();
                AdLog.d("third", "[Bigo] [激励] 加载失败，adId：" + tag + " code：" + adError.getCode() + " message：" + adError.getMessage());

                // Load errors go to reportFailure with -1001, the SDK code and the SDK message.
                reportFailure(-1001, code, adError.getMessage());
            }
        }).build();
        loader.loadAd(request);
    }

    private RewardVideoAd setRewardVideoAd(RewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
        return this.rewardVideoAd;
    }

    @Override
    public void showWithParams(String tag, BidInfo bidInfo) {
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        AdLog.d("third", "[Bigo] [激励] 开始调用show，adId：" + adId);
        if (rewardVideoAd == null) {
            return false;
        }

        // The listener goes on before show is scheduled, so no early callback is lost.
        rewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {
            @Override
            public void onAdImpression() {
                AdLog.d("third", "[Bigo] [激励] show成功，adId：" + adId);
                // An impression drives reportInit and clears the base class's bid info; clicks go
                // to reportShow instead.
                reportInit();
                clearBidInfo();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {
                AdLog.d("third", "[Bigo] [激励] 点击，adId：" + adId);
                reportShow();
            }

            @Override
            public void onAdClosed() {
                AdLog.d("third", "[Bigo] [激励] 关闭，adId：" + adId);
                reportClose();
            }

            @Override
            public void onAdError(@NonNull AdError adError) {
                int code = adError.getCode();
                AdLog.d("third", "[Bigo] [激励] show失败，adId：" + adId + " code：" + code + " message：" + adError.getMessage());

                // Show errors go to reportLoad with -4002, the SDK code and the message prefixed
                // by the class name.
                reportLoad(-4002, code, className + " | " + adError.getMessage());
            }

            @Override
            public void onAdRewarded() {
                AdLog.d("third", "[Bigo] [激励] 获奖，adId：" + adId);
                // Each reward callback reports one unit through reportReward(1).
                reportReward(1);
            }
        });
        if (rewardVideoAd != null) {
            AdLog.d("third", "[Bigo] [激励] 开始show，adId：" + adId);

            // show returns true once the task is queued. Whether the video actually appears is
            // known only through the listener.
            TaskExecutor.getInstance().execute(this::showRewardVideo);
            return true;
        } else {
            return false;
        }
    }

    private void showRewardVideo() {
        // Reading the field once stops a concurrent load() from nulling it between the check and
        // the call.
        RewardVideoAd ad = rewardVideoAd;
        if (ad != null) {
            ad.show();
        }
    }

    private void applyBid(RewardVideoAd rewardVideoAd, OptAdInfoInner adInfo) {
        reportBidPrice(rewardVideoAd, adInfo);
    }

    private void reportBidPrice(RewardVideoAd rewardVideoAd, OptAdInfoInner adInfo) {
        if (rewardVideoAd == null || rewardVideoAd.getBid() == null) {
            return;
        }
        double bidPrice = rewardVideoAd.getBid().getPrice();
        // Prices below 1e-10, such as 0.0, skip reporting. A price of 2.5 goes to reportEcpm(2.5)
        // and, when adInfo is present, into a USD BidInfo.
        if (bidPrice < 0.0000000001) {
            return;
        }
        reportEcpm(bidPrice);
        if (adInfo != null) {
            BidInfo bid = new BidInfo(bidPrice, "USD", "", new BidOutcomeListener() {
                @Override
                public void onWin(@Nullable OptAdInfoInner currAdInfo, @Nullable OptAdInfoInner winAdInfo) {
                    // With a known winner the SDK Bid gets that winner's real eCPM and
                    // AdPlatformNames name; otherwise it gets 0 and an empty name.
                    if (winAdInfo != null) {
                        rewardVideoAd.getBid().notifyWin(winAdInfo.getRealEcpm(), AdPlatformNames.getPlatformName(winAdInfo.getPlatformId()));
                    } else {
                        rewardVideoAd.getBid().notifyWin(0, "");
                    }
                }

                @Override
                public void onLose(@Nullable OptAdInfoInner currAdInfo, @Nullable OptAdInfoInner winAdInfo, BidFailReason reason) {
                    int mLostReason;
                    // BID_WIN_NOT_SHOW becomes 2, AD_LOAD_FAIL and TIMEOUT become 1, and any other
                    // reason, null included, becomes 102.
                    if (reason == BidFailReason.BID_WIN_NOT_SHOW) {
                        mLostReason = 2;
                    } else if (reason == BidFailReason.AD_LOAD_FAIL || reason == BidFailReason.TIMEOUT) {
                        mLostReason = 1;
                    } else {
                        mLostReason = 102;
                    }
                    if (winAdInfo != null) {
                        rewardVideoAd.getBid().notifyLoss(winAdInfo.getRealEcpm(), AdPlatformNames.getPlatformName(winAdInfo.getPlatformId()), mLostReason);
                    } else {
                        rewardVideoAd.getBid().notifyLoss(0, "", mLostReason);
                    }
                }
            });
            bid.setFlagged(true);
            adInfo.setBidInfo(bid);
        }
    }
}
