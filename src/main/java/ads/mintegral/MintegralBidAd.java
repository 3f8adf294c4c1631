/*
 * Requests a bid from Mintegral for one ad placement and hands the outcome to a BidCallback.
 * loadBid picks the placement id, builds a BidManager whose request parameters depend on the ad
 * type, registers a listener and starts the bid. A successful response becomes a BidInfo carrying
 * price, currency and bid token, plus an outcome listener that later sends the SDK a win or loss
 * notice. Failures, whether reported by the SDK or thrown during setup, reach the callback's
 * onFailure.
 */
package ads.mintegral;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.mbbid.out.SplashBidRequestParams;
import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.concurrent.atomic.AtomicReference;

import app.bid.BidFailReason;
import app.bid.BidInfo;
import app.bid.BidOutcomeListener;
import utils.AdUtils;
import platform.AdAdapterConfig;
import platform.BidCallback;

public class MintegralBidAd extends AdAdapterConfig {

    public final String tag = MintegralBidAd.class.getSimpleName();

    public final AtomicReference<String> bid = new AtomicReference<>(null);

    @Override
    public void init(Context context) {

    }

    @Override
    public void loadBid(final Context context, String adId, final OptAdInfoInner adDataInfo, final BidCallback callback) {
        // Any Throwable raised while building or starting the request is turned into onFailure
        // with a fixed message instead of propagating to the caller.
        try {
            // The callback may be null; every notification below checks it first.
            if (adDataInfo == null) {
                if (callback != null) {
                    callback.onFailure("adDataInfo == null");
                }
                return;
            }
            String placementId;
            // Test mode is checked for platform number 14; then ad types 1 to 5 each use a fixed
            // built-in placement id, and any other type keeps the configured id.
            if (AdUtils.isTestMode(14)) {
                if (adDataInfo.getAdType() == 2) {
                    placementId = "1542103";
                } else if (adDataInfo.getAdType() == 3) {
                    placementId = "1542107";
                } else if (adDataInfo.getAdType() == 1) {
                    placementId = "1542105";
                } else if (adDataInfo.getAdType() == 4) {
                    placementId = "1542101";
                } else if (adDataInfo.getAdType() == 5) {
                    placementId = "1566319";
                } else {
                    placementId = adDataInfo.getAdId();
                }
            } else {
                placementId = adDataInfo.getAdId();
            }

            BidManager bidManager;
            // Types 1 and 8 send banner request params sized 320x50 and 300x250 dp converted to
            // pixels, type 5 sends splash params, and every other type uses the basic constructor
            // with only the placement id.
            if (adDataInfo.getAdType() == 1){
                bidManager = new BidManager(new BannerBidRequestParams("", placementId, AdUtils.dpToPx(320.0F), AdUtils.dpToPx(50.0F)));
            } else if(adDataInfo.getAdType() == 8){
                bidManager = new BidManager(new BannerBidRequestParams("", placementId, AdUtils.dpToPx(300.0F), AdUtils.dpToPx(250.0F)));
            } else if(adDataInfo.getAdType() == 5){
                bidManager = new BidManager(new SplashBidRequestParams("", placementId, true, 2, 30, 30));
            } else {
                bidManager = new BidManager("", placementId);
            }
            bidManager.setBidListener(new BidListennning() {
                @Override
                public void onSuccessed(final BidResponsed result) {
                    // A null result returns without notifying the callback.
                    if (result == null) {
                        return;
                    }
                    double ecpm = 0;
                    try {
                        // Double.parseDouble throws for a null or non-numeric price; the catch
                        // keeps ecpm at 0, so a price of "abc" yields a bid of 0.0.
                        ecpm = Double.parseDouble(result.getPrice());
                    } catch (Exception e) {
                        // an unparsable price stays 0
                    }
                    BidInfo bidInfo = new BidInfo(ecpm, result.getCur(), result.getBidToken(),
                            new BidOutcomeListener() {
                                @Override
                                public void onWin(OptAdInfoInner adInfo, OptAdInfoInner winAdInfo) {
                                    // The win and loss notices use the context passed to loadBid,
                                    // captured by this listener.
                                    result.sendWinNotice(context);
                                }

                                @Override
                                public void onLose(OptAdInfoInner lossAdInfo, OptAdInfoInner winAdInfo, BidFailReason reason) {
                                    BidLossCode bidLossCode;
                                    // Maps the ad manager's loss reason to an SDK loss code:
                                    // losing to a higher bidder, a timeout, and any other reason
                                    // reported as won but not shown.
                                    if (reason == BidFailReason.LOST_TO_HIGHER_BIDDER) {
                                        bidLossCode = BidLossCode.bidPriceNotHighest();
                                    } else if (reason == BidFailReason.TIMEOUT) {
                                        bidLossCode = BidLossCode.bidTimeOut();
                                    } else {
                                        bidLossCode = BidLossCode.bidWinButNotShow();
                                    }
                                    result.sendLossNotice(context, bidLossCode);
                                }
                            });
                    if (callback != null) {
                        callback.onSuccess(bidInfo);
                    }
                }

                @Override
                public void onFailed(String error) {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
            // The listener is registered before bid() so the response is delivered to it.
            bidManager.bid();

        } catch (Throwable e) {
            if (callback != null) {
                callback.onFailure("Mintegral bid failed");
            }
        }
    }


    @Override
    public String getBuyerUid(@NonNull Context context) {
        try {
            // Any exception from the SDK is printed and an empty string returned instead.
            return BidManager.getBuyerUid(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
