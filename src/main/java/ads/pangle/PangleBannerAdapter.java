/*
 * Loads a Pangle banner at one of two fixed sizes, places its view into a container, and ties
 * Pangle's bid price into the shared auction. loadWithParams records the placement id and picks
 * the size from suggestSize. On success it runs attachBidInfo, then stores the ad in bannerAd and
 * calls reportComplete. showWithParams loads with a bid label instead and attaches no bid. showIn
 * swaps the banner view into the container, and load() destroys and clears the current banner in a
 * task posted to TaskExecutor.
 */
package ads.pangle;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import app.bid.BidFailReason;
import app.bid.BidInfo;
import app.bid.BidOutcomeListener;
import executor.TaskExecutor;
import ads.platform.AdEventListener;
import ads.platform.BannerAdapter;

public class PangleBannerAdapter extends BannerAdapter<PAGBannerAd> {

    public final String tag = PangleBannerAdapter.class.getSimpleName();

    /**
     * Written by the load callbacks and cleared by the task that load() posts; showIn does nothing
     * while it is null.
     */
    public PAGBannerAd bannerAd;
    public String adId = "";
    /**
     * Guard flag that links a showIn call to the next onAdShowed callback.
     */
    public boolean shown = false;

    public PangleBannerAdapter(AdEventListener listener) {
        super(listener);
    }

    @Override
    public void load() {
        // Destruction runs as a posted task, so bannerAd may still hold the old ad right after
        // load() returns.
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (PangleBannerAdapter.this.bannerAd != null) {
                    try {
                        PangleBannerAdapter.this.bannerAd.destroy();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        PangleBannerAdapter.this.bannerAd = null;
                    }
                }
            }
        }
        );
    }

    @Override
    public boolean showIn(ViewGroup container) {
        AdLog.d("third", "[Pangle] [Banner] 开始调用show，adId：" + this.adId);

        // A null bannerAd returns false and leaves the container untouched.
        if (this.bannerAd != null) {
            this.shown = true;
            this.bannerAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    AdLog.d("third", "[Pangle] [Banner] 点击，adId：" + PangleBannerAdapter.this.adId);
                    PangleBannerAdapter.this.reportShow();
                }

                @Override
                public void onAdDismissed() {
                    AdLog.d("third", "[Pangle] [Banner] 关闭，adId：" + PangleBannerAdapter.this.adId);
                    PangleBannerAdapter.this.reportClose();
                }

                @Override
                public void onAdShowed() {
                    AdLog.d("third", "[Pangle] [Banner] show成功，adId：" + PangleBannerAdapter.this.adId);

                    // Only the first onAdShowed after showIn passes this check; later calls for
                    // the same showing skip reportInit and clearBidInfo.
                    if (PangleBannerAdapter.this.shown) {
                        PangleBannerAdapter.this.shown = false;
                        PangleBannerAdapter.this.reportInit();
                        PangleBannerAdapter.this.clearBidInfo();
                    }
                }
            }
            );

            AdLog.d("third", "[Pangle] [Banner] 开始show，adId：" + this.adId);
            // container must not be null. Existing children are removed first, so after addView
            // the banner view is its only child.
            container.removeAllViews();
            View view = this.bannerAd.getBannerView();
            container.addView(view);

            return true;
        }

        return false;
    }

    /**
     * Reads a Double under "price" from getMediaExtraInfo. A price of at least 1e-10 is reported
     * as eCPM and, when adInfo is present, becomes a BidInfo whose listener forwards win and loss
     * to the ad. A missing, non-Double or tiny price returns without logging, unlike the app-open
     * adapter.
     */
    public final void attachBidInfo(final PAGBannerAd ad, final OptAdInfoInner adInfo) {
        if (ad != null && ad.getMediaExtraInfo() != null) {
            Double priceObj = null;
            double price = 0;
            try {
                priceObj = (Double) ad.getMediaExtraInfo().get("price");
            } catch (Exception e) {
            }
            if (priceObj != null) {
                price = priceObj.doubleValue();
            }

            // Threshold examples: a price of 0 or 5e-11 returns here, while 0.01 goes on.
            if (price < 1e-10) {
                return;
            }

            reportEcpm(price);

            if (adInfo != null) {
                BidInfo bid = new BidInfo(price, "USD", "", new BidOutcomeListener() {
                    @Override
                    public void onWin(OptAdInfoInner ownerInfo, OptAdInfoInner winnerInfo) {
                        if (winnerInfo != null) {
                            ad.win(winnerInfo.getRealEcpm());
                        } else {
                            ad.win(0.0);
                        }
                    }

                    @Override
                    public void onLose(OptAdInfoInner ownerInfo, OptAdInfoInner winnerInfo, BidFailReason reason) {
                        String code;
                        // BID_WIN_NOT_SHOW gives "2", AD_LOAD_FAIL or TIMEOUT gives "1", and any
                        // other reason or null gives "102". For example, a TIMEOUT against a
                        // winner at eCPM 3.0 calls ad.loss(3.0, "1", name from PangleErrorUtils).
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
    public void loadWithParams(String adPlaceId, int suggestSize, Map<String, Object> extra) {
        // Stored before the request so the show-time logs name this placement; showWithParams does
        // not update it.
        this.adId = adPlaceId;

        OptAdInfoInner adInfo = null;
        if (extra != null) {
            try {
                // A missing key or a non-OptAdInfoInner value leaves adInfo null: the banner still
                // loads and its eCPM is still reported, but no BidInfo is attached.
                adInfo = (OptAdInfoInner) extra.get("arg_ad_data_info");
            } catch (Exception e) {
            }
        }
        OptAdInfoInner finalAdInfo = adInfo;

        // size type 1001 selects the 320x50 banner, anything else 300x250
        PAGBannerSize size = suggestSize == 1001 ?
                PAGBannerSize.BANNER_W_320_H_50 : PAGBannerSize.BANNER_W_300_H_250;
        PAGBannerRequest bannerRequest = new PAGBannerRequest(size);
        AdLog.d("third", "[Pangle] [Banner] 开始加载，adId：" + adPlaceId);
        PAGBannerAd.loadAd(adPlaceId, bannerRequest, new PAGBannerAdLoadListener() {
            @Override
            public void onAdLoaded(PAGBannerAd ad) {
                AdLog.d("third", "[Pangle] [Banner] 加载成功，adId：" + adPlaceId);

                // Runs before bannerAd is set and reportComplete fires, so adInfo carries the bid
                // when completion is reported.
                attachBidInfo(ad, finalAdInfo);

                PangleBannerAdapter.this.bannerAd = ad;
                PangleBannerAdapter.this.reportComplete();
            }

            @Override
            public void onError(final int code, final String message) {
                AdLog.d("third", "[Pangle] [Banner] 加载失败，adId：" + adPlaceId + " code：" + code + " message：" + message);
                // Every load error is reported with the fixed first argument -1001, plus Pangle's
                // code and message.
                PangleBannerAdapter.this.reportFailure(-1001, code, message);
            }
        }
        );
    }

    @Override
    public void showWithParams(String adPlaceId, int suggestSize, BidInfo bidInfo, Map<String, Object> extra) {
        // bidInfo must not be null, as its label is read unconditionally and becomes the request's
        // ad string. The size rule matches loadWithParams, and this path sets neither adId nor any
        // bid info.
        PAGBannerSize size = suggestSize == 1001 ?
                PAGBannerSize.BANNER_W_320_H_50 : PAGBannerSize.BANNER_W_300_H_250;
        AdLog.d("third", "[Pangle] [Banner] 开始加载，adId：" + adPlaceId);
        PAGBannerRequest bannerRequest = new PAGBannerRequest(size);
        bannerRequest.setAdString(bidInfo.getLabel());
        PAGBannerAd.loadAd(adPlaceId, bannerRequest, new PAGBannerAdLoadListener() {
                    @Override
                    public void onAdLoaded(PAGBannerAd ad) {
                        AdLog.d("third", "[Pangle] [Banner] 加载成功，adId：" + adPlaceId);
                        PangleBannerAdapter.this.bannerAd = ad;
                        PangleBannerAdapter.this.reportComplete();
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        AdLog.d("third", "[Pangle] [Banner] 加载失败，adId：" + adPlaceId + " code：" + code + " message：" + message);
                        PangleBannerAdapter.this.reportFailure(-1001, code, message);
                    }
                }
        );
    }
}
