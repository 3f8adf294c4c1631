/*
 * Loads a Pangle native ad, either plainly by placement id or from a won bid's label, and keeps it
 * in nativeAd. When a view is bound, the ad is handed to a PangleNativeRenderer. On a plain load,
 * the ad's "price" from its media extra info is reported as eCPM. It is also wrapped in a BidInfo
 * on the auction node taken from the params map, whose callbacks forward win or loss notices back
 * to the ad. Load results reach the base NativeAdapter through reportComplete or reportFailure,
 * and bindView can only succeed after a load has set nativeAd.
 */
package ads.pangle;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import app.bid.BidFailReason;
import app.bid.BidInfo;
import app.bid.BidOutcomeListener;
import app.nativead.NativeAdView2;
import ads.platform.AdEventListenerExtended;
import ads.platform.NativeAdapter;

public class PangleNativeAdapter extends NativeAdapter<PAGNativeAd> {

    public final String tag = PangleNativeAdapter.class.getSimpleName();
    /**
     * Placement id of the most recent loadWithParams call; it appears only in log lines and is
     * passed to the renderer.
     */
    public String adId = "";
    /**
     * Set by both load callbacks and cleared by load(); null means there is nothing to bind.
     */
    public PAGNativeAd nativeAd;

    public PangleNativeAdapter(AdEventListenerExtended listener) {
        super(listener);
    }

    @Override
    public boolean bindView(NativeAdView2 adView) {
        AdLog.d("third", "[Pangle] [原生] 开始调用show，adId：" + adId);
        super.bindView(adView);
        if (adView == null || adView.getContext() == null) {
            return false;
        }
        PAGNativeAd pagNativeAd = nativeAd != null ? nativeAd : null;
        if (pagNativeAd == null) {
            return false;
        }
        AdLog.d("third", "[Pangle] [原生] 开始show，adId：" + adId);
        PangleNativeRenderer pangleNativeRenderer = new PangleNativeRenderer(pagNativeAd, this, adId);
        return pangleNativeRenderer.render(adView);
    }

    /**
     * A missing "price" entry leaves the price at 0. A value that is not a Double throws
     * ClassCastException, which is swallowed and also leaves it at 0. Anything below 1e-10 returns
     * before eCPM is reported or a bid is made. Example: a price of 0.85 calls reportEcpm(0.85).
     * With a non-null adInfo, it also stores a flagged BidInfo of 0.85 USD with an empty label.
     */
    public final void setupBidding(PAGNativeAd ad, OptAdInfoInner adInfo) {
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

        final PAGNativeAd finalAd = ad;

        if (adInfo != null) {
            BidInfo bidInfo = new BidInfo(price, "USD", "", new BidOutcomeListener() {
                @Override
                public void onWin(OptAdInfoInner winnerNode, OptAdInfoInner currentNode) {
                    // With no current node, the win is reported to the SDK at 0.0.
                    if (currentNode != null) {
                        finalAd.win(currentNode.getRealEcpm());
                    } else {
                        finalAd.win(0.0);
                    }
                }

                @Override
                public void onLose(OptAdInfoInner winnerNode, OptAdInfoInner currentNode, BidFailReason bidFailReason) {
                    // Maps the auction's failure reason to the loss code given to the SDK.
                    // BID_WIN_NOT_SHOW gives "2", AD_LOAD_FAIL or TIMEOUT give "1", and any other
                    // reason, including null, gives "102".
                    String reason;
                    if (bidFailReason == BidFailReason.BID_WIN_NOT_SHOW) {
                        reason = "2";
                    } else if (bidFailReason == BidFailReason.AD_LOAD_FAIL || bidFailReason == BidFailReason.TIMEOUT) {
                        reason = "1";
                    } else {
                        reason = "102";
                    }
                    if (currentNode != null) {
                        // Sends the current node's real eCPM and its short platform name from
                        // PangleErrorUtils. A null node sends 0.0 and an empty name instead.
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
        // Only drops the previous ad; the actual SDK request is made in loadWithParams.
        nativeAd = null;
    }

    @Override
    public void loadWithParams(String adId, Map<String, Object> params) {
        this.adId = adId;

        final OptAdInfoInner adInfo;
        OptAdInfoInner tempAdInfo = null;
        try {
            if (params != null) {
                // The auction node is optional. A null map, a missing key or a value of another
                // type leaves adInfo null, so setupBidding still reports eCPM but attaches no
                // BidInfo.
                tempAdInfo = ((OptAdInfoInner) params.get("arg_ad_data_info"));
            }
        } catch (Exception ignored) {
        }
        adInfo = tempAdInfo;
        AdLog.d("third", "[Pangle] [原生] 开始加载，adId：" + adId);

        PAGNativeAd.loadAd(adId, new PAGNativeRequest(), new PAGNativeAdLoadListener() {
            @Override
            public void onError(int i, String s) {
                AdLog.d("third", "[Pangle] [原生] 加载失败，adId：" + adId + " code：" + i + " message：" + s);
                reportFailure(-1001, i, s);
            }

            @Override
            public void onAdLoaded(PAGNativeAd ad) {
                // setupBidding runs before the null check and returns early on a null ad itself. A
                // null ad is then reported as a no-fill failure: code -1001 with SDK code -1.
                setupBidding(ad, adInfo);
                nativeAd = ad;
                if (ad == null) {
                    reportFailure(-1001, -1, "feedAdListener loaded success .but ad no fill ");
                    AdLog.d("third", "[Pangle] [原生] 加载失败，adId：" + adId + " code：-1001 message：feedAdListener loaded success .but ad no fill ");
                    return;
                }

                AdLog.d("third", "[Pangle] [原生] 加载成功，adId：" + adId);
                reportComplete();
            }
        });
    }

    @Override
    public void showWithParams(String adId, BidInfo bidInfo) {
        // Loads the ad for a bid that has already won, passing the BidInfo label as the ad string,
        // so bidInfo must be non-null. Unlike loadWithParams, it does not call setupBidding, so no
        // eCPM or new BidInfo is reported.
        AdLog.d("third", "[Pangle] [原生] 开始加载，adId：" + adId);
        PAGNativeRequest pagNativeRequest = new PAGNativeRequest();
        pagNativeRequest.setAdString(bidInfo.getLabel());

        PAGNativeAd.loadAd(adId, pagNativeRequest, new PAGNativeAdLoadListener() {
            @Override
            public void onAdLoaded(PAGNativeAd ad) {
                nativeAd = ad;
                if (ad == null) {
                    reportFailure(-1001, -1, "feedAdListener loaded success .but ad no fill ");
                    AdLog.d("third", "[Pangle] [原生] 加载失败，adId：" + adId + " code：-1001 message：feedAdListener loaded success .but ad no fill ");
                    return;
                }

                AdLog.d("third", "[Pangle] [原生] 加载成功，adId：" + adId);
                reportComplete();
            }

            @Override
            public void onError(int i, String s) {
                AdLog.d("third", "[Pangle] [原生] 加载失败，adId：" + adId + " code：" + i + " message：" + s);
                // Every SDK load error is reported under code -1001, carrying the SDK's own code
                // and message.
                reportFailure(-1001, i, s);
            }
        });
    }
}
