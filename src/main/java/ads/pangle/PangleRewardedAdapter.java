/*
 * Loads a Pangle rewarded ad, keeps it in rewardedAd and shows it in an Activity. The SDK's show,
 * click, close and reward callbacks are relayed to the adapter's report methods. loadWithParams
 * requests a fresh ad and, on success, prices it through setupBidding, which reports eCPM and
 * stores a BidInfo on the auction node from the params map. showWithParams instead loads with a
 * won bid's label and skips pricing. show must follow a completed load, and showPending limits
 * impression reporting to the first onAdShowed of each show call.
 */
package ads.pangle;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import app.bid.BidFailReason;
import app.bid.BidInfo;
import app.bid.BidOutcomeListener;
import ads.platform.AdEventListener;
import ads.platform.SplashAdapter;

public class PangleRewardedAdapter extends SplashAdapter<PAGRewardedAd> {
    public final String tag = "PangleInterstitialAd";

    public String adId = "";
    /**
     * Set true by show and cleared on the first impression callback.
     */
    public boolean showPending = false;

    /**
     * Set by both load callbacks even when the SDK hands back null, and cleared by load().
     */
    public PAGRewardedAd rewardedAd;

    public PangleRewardedAdapter(AdEventListener listener) {
        super(listener);
    }

    @Override
    public boolean show(@Nullable Activity activityContext) {
        AdLog.d("third", "[Pangle] [激励] 开始调用show，adId：" + adId);
        PAGRewardedAd pagRewardedAd = rewardedAd != null ? rewardedAd : null;
        if (pagRewardedAd != null && activityContext != null) {
            showPending = true;
            pagRewardedAd.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
                @Override
                public void onAdShowed() {
                    AdLog.d("third", "[Pangle] [激励] show成功，adId：" + getAdId(PangleRewardedAdapter.this));
                    // Reports the impression with reportInit and clears the stored bid only once
                    // per show call, even if the SDK repeats onAdShowed.
                    if (isShowPending(PangleRewardedAdapter.this)) {
                        setShowPending(PangleRewardedAdapter.this, false);
                        PangleRewardedAdapter.this.reportInit();
                        PangleRewardedAdapter.this.clearBidInfo();
                    }
                }

                @Override
                public void onAdClicked() {
                    AdLog.d("third", "[Pangle] [激励] 点击，adId：" + getAdId(PangleRewardedAdapter.this));
                    // Clicks are reported through reportShow, and closing through reportClose
                    // below.
                    PangleRewardedAdapter.this.reportShow();
                }

                @Override
                public void onAdDismissed() {
                    AdLog.d("third", "[Pangle] [激励] 关闭，adId：" + getAdId(PangleRewardedAdapter.this));
                    PangleRewardedAdapter.this.reportClose();
                }

                @Override
                public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
                    AdLog.d("third", "[Pangle] [激励] 获奖，adId：" + getAdId(PangleRewardedAdapter.this));
                    // The SDK's reward amount is passed on unchanged. A failed reward callback,
                    // below, is ignored.
                    PangleRewardedAdapter.this.reportReward(pagRewardItem.getRewardAmount());
                }

                @Override
                public void onUserEarnedRewardFail(int i, String s) {

                }
            });
            AdLog.d("third", "[Pangle] [激励] 开始show，adId：" + adId);
            rewardedAd.show(activityContext);
            return true;
        }
        return false;
    }

    /**
     * Follows the same pricing rule as the native adapter: the "price" entry must be a Double of
     * at least 1e-10, otherwise nothing is reported. Example: a price of 2.5 calls
     * reportEcpm(2.5). With a non-null adInfo, it also stores a flagged BidInfo of 2.5 USD with an
     * empty label.
     */
    public final void setupBidding(PAGRewardedAd ad, OptAdInfoInner adInfo) {
        if (ad == null || ad.getMediaExtraInfo() == null) {
            return;
        }
        double price = 0;
        Double price_Double = 0d;
        try {
            price_Double = ((Double) ad.getMediaExtraInfo().get("price"));
        } catch (Exception e) {
        }

        if (price_Double != null) {
            price = price_Double;
        }

        if (price < 0.0000000001) {
            return;
        }


        reportEcpm(price);

        final PAGRewardedAd finalAd = ad;

        if (adInfo != null) {
            BidInfo bidInfo = new BidInfo(price, "USD", "", new BidOutcomeListener() {
                @Override
                public void onWin(OptAdInfoInner winnerNode, OptAdInfoInner currentNode) {
                    // With no current node, the win is reported at 0.0.
                    if (currentNode != null) {
                        finalAd.win(currentNode.getRealEcpm());
                    } else {
                        finalAd.win(0.0);
                    }
                }

                @Override
                public void onLose(OptAdInfoInner winnerNode, OptAdInfoInner currentNode, BidFailReason bidFailReason) {
                    // BID_WIN_NOT_SHOW gives loss code "2", AD_LOAD_FAIL or TIMEOUT give "1", and
                    // everything else, including null, gives "102". The current node's real eCPM
                    // and short platform name go with the code, or 0.0 and an empty name when the
                    // node is null.
                    String reason;
                    if (bidFailReason == BidFailReason.BID_WIN_NOT_SHOW) {
                        reason = "2";
                    } else if (bidFailReason == BidFailReason.AD_LOAD_FAIL || bidFailReason == BidFailReason.TIMEOUT) {
                        reason = "1";
                    } else {
                        reason = "102";
                    }
                    if (currentNode != null) {
                        finalAd.loss(currentNode.getRealEcpm(), reason, PangleErrorUtils.getPlatformName(currentNode.getPlatformId()));
                    } else {
                        finalAd.loss(0.0, reason, "");
                    }
                }
            });
            bidInfo.setFlagged(true);
            adInfo.setBidInfo(bidInfo);
        }
    }

    @Override
    public void load() {
        // Drops a previously loaded ad, so show returns false until the next load completes.
        if (rewardedAd != null) {
            rewardedAd = null;
        }
    }

    @Override
    public void loadWithParams(String placementId, Map<String, Object> params) {
        this.adId = placementId;
        final OptAdInfoInner adInfo;
        OptAdInfoInner tInfo = null;
        // A null map, a missing key or a value that is not an OptAdInfoInner leaves adInfo null.
        // setupBidding then still reports eCPM but stores no bid.
        try {
            if (params != null) {
                tInfo = ((OptAdInfoInner) params.get("arg_ad_data_info"));
            }
        } catch (Exception ignored) {
        }
        adInfo = tInfo;
        AdLog.d("third", "[Pangle] [激励] 开始加载，adId：" + placementId);

        PAGRewardedAd.loadAd(placementId, new PAGRewardedRequest(), new PAGRewardedAdLoadListener() {
            @Override
            public void onError(int i, String s) {
                AdLog.d("third", "[Pangle] [激励] 加载失败，adId：" + placementId + " code：" + i + " message：" + s);
                // Every SDK load error is wrapped under code -1001, carrying the SDK's own code
                // and message.
                reportFailure(-1001, i, s);
            }

            @Override
            public void onAdLoaded(PAGRewardedAd ad) {
                AdLog.d("third", "[Pangle] [激励] 加载成功，adId：" + placementId);
                // Pricing runs before the ad is stored and reportComplete fires, so the BidInfo is
                // already on the node when completion is reported. For a null ad, setupBidding
                // returns early and rewardedAd becomes null, so a later show returns false.
                setupBidding(ad, adInfo);
                rewardedAd = ad;
                reportComplete();
            }
        });
    }

    @Override
    public void showWithParams(String placementId, BidInfo bidInfo) {
        AdLog.d("third", "[Pangle] [激励] 开始加载，adId：" + placementId);
        PAGRewardedRequest pagRewardedRequest = new PAGRewardedRequest();
        pagRewardedRequest.setAdString(bidInfo.getLabel());
        PAGRewardedAd.loadAd(placementId, pagRewardedRequest, new PAGRewardedAdLoadListener() {

            @Override
            public void onAdLoaded(PAGRewardedAd ad) {
                AdLog.d("third", "[Pangle] [激励] 加载成功，adId：" + placementId);
                rewardedAd = ad;
                reportComplete();
            }

            @Override
            public void onError(int i, String s) {
                AdLog.d("third", "[Pangle] [激励] 加载失败，adId：" + placementId + " code：" + i + " message：" + s);
                reportFailure(-1001, i, s);
            }
        });
    }

    public static String getAdId(PangleRewardedAdapter pangleRewardedAdapter) {
        return pangleRewardedAdapter.adId;
    }

    public static boolean isShowPending(PangleRewardedAdapter pangleRewardedAdapter) {
        return pangleRewardedAdapter.showPending;
    }

    /**
     * Returns the value it just stored.
     */
    public static boolean setShowPending(PangleRewardedAdapter pangleRewardedAdapter, boolean showPending) {
        pangleRewardedAdapter.showPending = showPending;
        return showPending;
    }
}
