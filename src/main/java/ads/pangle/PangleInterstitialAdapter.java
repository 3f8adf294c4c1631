/*
 * Loads and shows a Pangle interstitial and ties Pangle's bid price into the shared auction.
 * loadWithParams records the ad id and reads OptAdInfoInner from the extra map. On success it runs
 * attachBidInfo, then stores the ad in interstitialAd and calls reportComplete. showWithParams
 * loads with a bid label as the ad string and attaches no bid. show installs the interaction
 * listener and displays the stored ad on the given activity, using the shown flag so reportInit
 * and clearBidInfo run once per show; load() only clears the stored ad.
 */
package ads.pangle;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import app.bid.BidFailReason;
import app.bid.BidInfo;
import app.bid.BidOutcomeListener;
import ads.platform.AdEventListener;
import ads.platform.InterstitialAdapter;

public class PangleInterstitialAdapter extends InterstitialAdapter<PAGInterstitialAd> {

    public final String tag = PangleInterstitialAdapter.class.getSimpleName();

    /**
     * Filled by either load path and cleared by load(); show needs it to be non-null.
     */
    public PAGInterstitialAd interstitialAd;
    public String adId = "";
    /**
     * Raised by show and lowered by the first onAdShowed after it.
     */
    public boolean shown = false;

    public PangleInterstitialAdapter(AdEventListener listener) {
        super(listener);
    }

    @Override
    public void load() {
        // Only clears the stored ad and sends no request, so show returns false until a later load
        // succeeds.
        if (this.interstitialAd != null) {
            this.interstitialAd = null;
        }
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        AdLog.d("third", "[Pangle] [插页] 开始调用show，adId：" + this.adId);

        // Both the loaded ad and a non-null activity are needed; otherwise false is returned and
        // shown stays unchanged.
        if (this.interstitialAd != null && activity != null) {
            this.shown = true;
            this.interstitialAd.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    AdLog.d("third", "[Pangle] [插页] 点击，adId：" + PangleInterstitialAdapter.this.adId);
                    PangleInterstitialAdapter.this.reportShow();
                }

                @Override
                public void onAdDismissed() {
                    AdLog.d("third", "[Pangle] [插页] 关闭，adId：" + PangleInterstitialAdapter.this.adId);
                    PangleInterstitialAdapter.this.reportClose();
                }

                @Override
                public void onAdShowed() {
                    AdLog.d("third", "[Pangle] [插页] show成功，adId：" + PangleInterstitialAdapter.this.adId);
                    // A second onAdShowed for the same show finds shown false and skips reporting,
                    // so the bid info is cleared once per show call.
                    if (PangleInterstitialAdapter.this.shown) {
                        PangleInterstitialAdapter.this.shown = false;
                        PangleInterstitialAdapter.this.reportInit();
                        PangleInterstitialAdapter.this.clearBidInfo();
                    }
                }
            }
            );

            AdLog.d("third", "[Pangle] [插页] 开始show，adId：" + this.adId);
            // show returns true as soon as the SDK show call is made, before any onAdShowed has
            // arrived.
            this.interstitialAd.show(activity);

            return true;
        }

        return false;
    }

    /**
     * The price read, threshold and outcome forwarding match the banner adapter. A price of at
     * least 1e-10 is reported as eCPM and, when adInfo is present, is wrapped in a flagged BidInfo
     * whose onWin and onLose call the ad's win and loss.
     */
    public final void attachBidInfo(final PAGInterstitialAd ad, final OptAdInfoInner adInfo) {
        if (ad != null && ad.getMediaExtraInfo() != null) {
            Double priceObj = null;
            double price = 0;
            try {
                // A non-Double value throws on the cast and is swallowed, leaving price at 0, so
                // the method returns below.
                priceObj = (Double) ad.getMediaExtraInfo().get("price");
            } catch (Exception e) {
            }
            if (priceObj != null) {
                price = priceObj.doubleValue();
            }

            if (price < 1e-10) {
                return;
            }

            reportEcpm(price);

            if (adInfo != null) {
                BidInfo bid = new BidInfo(price, "USD", "", new BidOutcomeListener() {
                    @Override
                    public void onWin(OptAdInfoInner ownerInfo, OptAdInfoInner winnerInfo) {
                        // onWin with no winner info reports 0.0 as the winning price.
                        if (winnerInfo != null) {
                            ad.win(winnerInfo.getRealEcpm());
                        } else {
                            ad.win(0.0);
                        }
                    }

                    @Override
                    public void onLose(OptAdInfoInner ownerInfo, OptAdInfoInner winnerInfo, BidFailReason reason) {
                        // For example, reason BID_WIN_NOT_SHOW with winner eCPM 1.7 calls
                        // ad.loss(1.7, "2", platform name). AD_LOAD_FAIL or TIMEOUT gives "1", and
                        // everything else, including null, gives "102".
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
        }
    }

    @Override
    public void loadWithParams(String adId, Map<String, Object> extra) {
        // Kept for the show-time logs; showWithParams does not change it.
        this.adId = adId;
        OptAdInfoInner adInfo = null;
        if (extra != null) {
            try {
                // A missing or wrongly typed entry leaves adInfo null, so the ad loads and its
                // eCPM is reported, but no BidInfo is attached.
                adInfo = (OptAdInfoInner) extra.get("arg_ad_data_info");
            } catch (Exception e) {
            }
        }
        OptAdInfoInner finalAdInfo = adInfo;

        AdLog.d("third", "[Pangle] [插页] 开始加载，adId：" + adId);

        // A default request, with no ad string and no timeout set.
        PAGInterstitialAd.loadAd(adId, new PAGInterstitialRequest(), new PAGInterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(PAGInterstitialAd ad) {
                AdLog.d("third", "[Pangle] [插页] 加载成功，adId：" + adId);

                // Attached before the ad is stored and reportComplete fires, so adInfo carries the
                // bid when completion is reported.
                attachBidInfo(ad, finalAdInfo);

                PangleInterstitialAdapter.this.interstitialAd = ad;
                PangleInterstitialAdapter.this.reportComplete();
            }

            @Override
            public void onError(final int code, final String message) {
                AdLog.d("third", "[Pangle] [插页] 加载失败，adId：" + adId + " code：" + code + " message：" + message);
                PangleInterstitialAdapter.this.reportFailure(-1001, code, message);
            }
        }
        );
    }

    @Override
    public void showWithParams(String adId, BidInfo bid) {
        AdLog.d("third", "[Pangle] [插页] 开始加载，adId：" + adId);

        PAGInterstitialRequest request = new PAGInterstitialRequest();
        request.setAdString(bid.getLabel());
        PAGInterstitialAd.loadAd(adId, request, new PAGInterstitialAdLoadListener() {
                    @Override
                    public void onAdLoaded(PAGInterstitialAd ad) {
                        AdLog.d("third", "[Pangle] [插页] 加载成功，adId：" + adId);
                        PangleInterstitialAdapter.this.interstitialAd = ad;
                        PangleInterstitialAdapter.this.reportComplete();
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        AdLog.d("third", "[Pangle] [插页] 加载失败，adId：" + adId + " code：" + code + " message：" + message);
                        PangleInterstitialAdapter.this.reportFailure(-1001, code, message);
                    }
                }
        );
    }
}
