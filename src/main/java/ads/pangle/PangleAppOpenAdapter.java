/*
 * Loads and shows a Pangle app-open ad behind the RewardedAdapter interface, and ties Pangle's bid
 * price into the shared auction. showWithParams reads OptAdInfoInner from the extra map and starts
 * a load with a 30000 timeout. On success it runs attachBidInfo, then stores the ad in appOpenAd
 * and calls reportComplete. loadWithParams instead loads with the bid label as the ad string and
 * attaches no bid. show installs the interaction listener and displays the stored ad, while load()
 * only drops it, so show returns false after load() until another load succeeds.
 */
package ads.pangle;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import app.bid.BidFailReason;
import app.bid.BidInfo;
import app.bid.BidOutcomeListener;
import ads.platform.AdEventListener;
import ads.platform.RewardedAdapter;

public class PangleAppOpenAdapter extends RewardedAdapter<PAGAppOpenAd> {
    public final String tag = PangleAppOpenAdapter.class.getSimpleName();
    /**
     * Set only by the two load callbacks and cleared by load(); show returns false while it is
     * null.
     */
    public PAGAppOpenAd appOpenAd = null;
    /**
     * Used in log lines; showWithParams sets it, while loadWithParams leaves it unchanged.
     */
    public String adId = "";

    public PangleAppOpenAdapter(AdEventListener listener) {
        super(listener);
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        AdLog.d("third", "[Pangle] [开屏] 开始调用show，adId：" + this.adId);

        // Both the loaded ad and an activity are required; otherwise nothing is shown and false is
        // returned.
        if (this.appOpenAd != null && activity != null) {
            // The listener is installed just before show, so its callbacks log this adapter's
            // current adId.
            this.appOpenAd.setAdInteractionListener(new PAGAppOpenAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    AdLog.d("third", "[Pangle] [开屏] 点击，adId：" + PangleAppOpenAdapter.this.adId);
                    PangleAppOpenAdapter.this.reportShow();
                }

                @Override
                public void onAdDismissed() {
                    AdLog.d("third", "[Pangle] [开屏] 关闭，adId：" + PangleAppOpenAdapter.this.adId);
                    PangleAppOpenAdapter.this.reportClose();
                }

                @Override
                public void onAdShowed() {
                    AdLog.d("third", "[Pangle] [开屏] show成功，adId：" + PangleAppOpenAdapter.this.adId);
                    // There is no once-only guard here, so reportInit and clearBidInfo run on
                    // every onAdShowed callback.
                    PangleAppOpenAdapter.this.reportInit();
                    PangleAppOpenAdapter.this.clearBidInfo();
                }
            }
            );

            AdLog.d("third", "[Pangle] [开屏] 开始show，adId：" + this.adId);
            this.appOpenAd.show(activity);

            return true;
        }

        return false;
    }

    /**
     * Reads the bid price Pangle places under "price" in getMediaExtraInfo. When that price is
     * positive, it reports the price as eCPM and puts a BidInfo on adInfo whose listener forwards
     * the auction outcome back to the ad through win or loss.
     */
    public final void attachBidInfo(final PAGAppOpenAd ad, final OptAdInfoInner adInfo) {
        if (ad != null && ad.getMediaExtraInfo() != null) {
            Double priceObj = null;
            double price = 0;
            // A non-Double value makes the cast throw. The exception is swallowed and price stays
            // 0, so a String "0.8", for example, counts as no price.
            try {
                priceObj = (Double) ad.getMediaExtraInfo().get("price");
            } catch (Exception e) {
            }
            if (priceObj != null) {
                price = priceObj.doubleValue();
            }

            // Prices below 1e-10, including the 0 default for a missing or unreadable price, mark
            // a non-bidding unit: the method logs and returns without reporting eCPM or attaching
            // a bid.
            if (price < 1e-10) {
                AdLog.e("Pangle 开屏 非Bidding广告单元 ===========================");
                return;
            }

            reportEcpm(price);

            // Without adInfo the eCPM is still reported, but no BidInfo is created, so no win or
            // loss is ever forwarded to this ad.
            if (adInfo != null) {
                BidInfo bid = new BidInfo(price, "USD", "", new BidOutcomeListener() {
                    @Override
                    public void onWin(OptAdInfoInner ownerInfo, OptAdInfoInner winnerInfo) {
                        // With no winner info the ad is told it won at 0.0; otherwise it gets the
                        // winner's real eCPM.
                        if (winnerInfo != null) {
                            ad.win(winnerInfo.getRealEcpm());
                        } else {
                            ad.win(0.0);
                        }
                    }

                    @Override
                    public void onLose(OptAdInfoInner ownerInfo, OptAdInfoInner winnerInfo, BidFailReason reason) {
                        // Reason mapping: BID_WIN_NOT_SHOW gives "2", AD_LOAD_FAIL or TIMEOUT
                        // gives "1", and anything else, null included, gives "102". The winner's
                        // eCPM and platform name are passed when winnerInfo is present; otherwise
                        // 0.0 and an empty name are passed.
                        String code;
                        if (reason == BidFailReason.BID_WIN_NOT_SHOW) {
                            code = "2";
                        } else if (reason == BidFailReason.AD_LOAD_FAIL || reason == BidFailReason.TIMEOUT ) {
                            code = "1";
                        } else {
                            code = "102";
                        }

                        if (winnerInfo != null) {
                            ad.loss(winnerInfo.getRealEcpm(), code, PangleErrorUtils.getPlatformName(winnerInfo.getPlatformId()));
                        } else {
                            ad.loss(0.0, code, "");
                        }
                    }
                });
                bid.setFlagged(true);
                adInfo.setBidInfo(bid);
            }
        } else {
            AdLog.e("Pangle 开屏 非Bidding广告单元 ===========================");
        }
    }

    @Override
    public void load() {
        // Only drops the stored ad and sends no request; show returns false until a new load
        // succeeds.
        this.appOpenAd = null;
    }

    @Override
    public void showWithParams(int adType, String adId, Map<String, Object> extra) {
        OptAdInfoInner adInfo = null;
        if (extra != null) {
            try {
                // A missing key or a value of another type leaves adInfo null; the load still
                // runs, but no bid is attached.
                adInfo = (OptAdInfoInner) extra.get("arg_ad_data_info");
            } catch (Exception e) {
            }
        }
        // Copied to an effectively final local so the anonymous load listener can capture it.
        OptAdInfoInner finalAdInfo = adInfo;

        PAGAppOpenRequest request = new PAGAppOpenRequest();
        request.setTimeout(30 * 1000);
        this.adId = adId;
        AdLog.d("third", "[Pangle] [开屏] 开始加载，adId：" + adId);
        PAGAppOpenAd.loadAd(this.adId, request, new PAGAppOpenAdLoadListener() {
            @Override
            public void onAdLoaded(PAGAppOpenAd ad) {
                AdLog.d("third", "[Pangle] [开屏] 加载成功，adId：" + adId);

                // The bid is attached before the ad is stored and reportComplete runs, so adInfo
                // already carries the BidInfo when completion is reported.
                attachBidInfo(ad, finalAdInfo);

                PangleAppOpenAdapter.this.appOpenAd = ad;
                PangleAppOpenAdapter.this.reportComplete();
            }

            @Override
            public void onError(final int code, final String message) {
                AdLog.d("third", "[Pangle] [开屏] 加载失败，adId：" + adId + " code：" + code + " message：" + message);
                // Every load error is reported with the fixed first argument -1001, followed by
                // Pangle's own code and message.
                PangleAppOpenAdapter.this.reportFailure(-1001, code, message);
            }
        }
        );
    }

    @Override
    public void loadWithParams(int adType, String adId, BidInfo bidInfo) {
        AdLog.d("third", "[Pangle] [开屏] 开始加载，adId：" + adId);

        PAGAppOpenRequest request = new PAGAppOpenRequest();
        request.setAdString(bidInfo.getLabel());
        PAGAppOpenAd.loadAd(adId, request, new PAGAppOpenAdLoadListener() {
            @Override
            public void onAdLoaded(PAGAppOpenAd ad) {
                AdLog.d("third", "[Pangle] [开屏] 加载成功，adId：" + adId);
                PangleAppOpenAdapter.this.appOpenAd = ad;
                PangleAppOpenAdapter.this.reportComplete();
            }

            @Override
            public void onError(final int code, final String message) {
                AdLog.d("third", "[Pangle] [开屏] 加载失败，adId：" + adId + " code：" + code + " message：" + message);
                PangleAppOpenAdapter.this.reportFailure(-1001, code, message);
            }
        }
        );
    }
}
