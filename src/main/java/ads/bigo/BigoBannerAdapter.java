/*
 * Loads Bigo banner ads and shows them inside a caller-supplied ViewGroup. loadWithParams picks
 * the ad size from adType, sends the request and stores the delivered BannerAd in bannerAd,
 * attaching bid info to the ad record taken from params. showIn then wires interaction callbacks
 * and queues showBanner on TaskExecutor to add the ad view. load() only destroys and clears the
 * held ad; the request itself is sent by loadWithParams. The bid listener relays auction results
 * back to the SDK's bid object.
 */
package ads.bigo;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import app.bid.BidFailReason;
import app.bid.BidInfo;
import app.bid.BidOutcomeListener;
import ads.platform.BannerAdapter;
import ads.platform.AdEventListener;
import executor.TaskExecutor;
import utils.AdUtils;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;

/**
 * <pre>
 *     desc   : Banner 广告 Adapter
 * </pre>
 */
public class BigoBannerAdapter extends BannerAdapter<BannerAd> {

    /**
     * Last ad delivered by onAdLoaded; null before any load and after load() clears it.
     */
    public BannerAd bannerAd;
    public final String className = BigoBannerAdapter.class.getSimpleName();
    /**
     * Slot id from the last loadWithParams, used in log lines.
     */
    public String adId = "";
    /**
     * Size chosen in loadWithParams; showBanner reads it to pick the view height.
     */
    public AdSize adSize;

    public BigoBannerAdapter(AdEventListener listener) {
        super(listener);
    }

    @Override
    public void showWithParams(String adId, int adType, BidInfo bidInfo, Map<String, Object> params) {}

    /**
     * Turns the SDK bid price into an ecpm report and, when an ad record is given, a flagged USD
     * BidInfo whose listener answers the auction back to ad.getBid(). A price of 0, or anything
     * below 1e-10, returns before reportEcpm. A price of 1.5 reports 1.5 and, with adInfo present,
     * stores BidInfo(1.5, USD, ...).
     */
    public final void reportBidInfo(BannerAd ad, OptAdInfoInner adInfo) {
        if (ad == null) return;
        if (ad.getBid() == null) return;
        final double ecpm = ad.getBid().getPrice();
        if (ecpm < 0.0000000001) return;
        reportEcpm(ecpm);

        if (adInfo == null) return;

        final BidInfo bidInfo = new BidInfo(ecpm, "USD", "", new BidOutcomeListener() {
            @Override
            public void onWin(OptAdInfoInner selfPrice, OptAdInfoInner winner) {
                // Passes the winner's real ecpm and platform name; with no winner known it sends
                // price 0 and an empty name.
                if (winner != null) {
                    ad.getBid().notifyWin(winner.getRealEcpm(), AdPlatformNames.getPlatformName(winner.getPlatformId()));
                } else {
                    ad.getBid().notifyWin(0, "");
                }
            }

            @Override
            public void onLose(OptAdInfoInner selfPrice, OptAdInfoInner winner, BidFailReason reason) {
                // Maps the failure reason to the code given to notifyLoss: BID_WIN_NOT_SHOW gives
                // 2, AD_LOAD_FAIL or TIMEOUT give 1, and any other reason, null included, gives
                // 102.
                int bigoReason = 1;
                if (reason == BidFailReason.BID_WIN_NOT_SHOW) {
                    bigoReason = 2;
                } else if (reason == BidFailReason.AD_LOAD_FAIL || reason == BidFailReason.TIMEOUT) {
                    bigoReason = 1;
                } else {
                    bigoReason = 102;
                }
                if (winner != null) {
                    ad.getBid().notifyLoss(winner.getRealEcpm(), AdPlatformNames.getPlatformName(winner.getPlatformId()), bigoReason);
                } else {
                    ad.getBid().notifyLoss(0, "", bigoReason);
                }
            }
        });
        bidInfo.setFlagged(true);
        adInfo.setBidInfo(bidInfo);
    }

    @Override
    public void load() {
        // Destroys the previous ad so its view is released; no request is sent here.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    @Override
    public boolean showIn(final ViewGroup group) {
        AdLog.d("third", "[Bigo] [Banner] 开始调用show，adId：" + adId);
        if (bannerAd == null) {
            return false;
        }

        // Clicks go to reportShow, closes to reportClose, show errors to reportLoad with -4002 and
        // the class name before the SDK message, and impressions to reportInit followed by
        // clearBidInfo.
        bannerAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdClicked() {
                AdLog.d("third", "[Bigo] [Banner] 点击，adId：" + adId);
                reportShow();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                AdLog.d("third", "[Bigo] [Banner] 关闭，adId：" + adId);

                reportClose();
            }

            @Override
            public void onAdError(@NonNull AdError adError) {
                int code = adError.getCode();
                AdLog.d("third", "[Bigo] [Banner] show失败，adId：" + adId + " code：" + code + " message：" + adError.getMessage());
                reportLoad(-4002, code, getClassName() + " | " + adError.getMessage());
            }

            @Override
            public void onAdImpression() {
                AdLog.d("third", "[Bigo] [Banner] show成功，adId：" + adId);
                reportInit();

                clearBidInfo();
            }
        });

        // Returns true as soon as showBanner is queued; the view is added later on TaskExecutor,
        // so true does not mean it is on screen yet.
        if (bannerAd != null && bannerAd.adView() != null) {
            TaskExecutor.getInstance().execute(() -> {
                showBanner(group);
            });
            return true;
        }
        return false;
    }

    private void showBanner(ViewGroup group) {
        // Checks again because load() may have cleared bannerAd before the queued task runs.
        if (bannerAd != null && bannerAd.adView() != null) {
            AdLog.d("third", "[Bigo] [Banner] 开始show，adId：" + adId);
            // A medium rectangle gets a slot 250 dp tall and any other size gets 50 dp, both as
            // wide as the parent.
            if (adSize == AdSize.MEDIUM_RECTANGLE) {
                group.addView(bannerAd.adView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdUtils.dpToPx(250f)));
            } else {
                group.addView(bannerAd.adView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdUtils.dpToPx(50f)));
            }
        }
    }

    @Override
    public void loadWithParams(String unitId, int adType, Map<String, Object> params) {
        this.adId = unitId;
        AdLog.d("third", "[Bigo] [Banner] 开始加载，adId：" + unitId);

        OptAdInfoInner adInfo = null;
        try {
            // A missing key leaves adInfo null, and a value of the wrong type is swallowed by the
            // catch, so loading goes on without bid info.
            adInfo = params == null ? null : (OptAdInfoInner) params.get("arg_ad_data_info");
        } catch (Exception e) {}

        final OptAdInfoInner finalAdInfo = adInfo;
        // adType 1002 requests a medium rectangle; every other value requests a standard banner.
        if (adType == 1002) {
            adSize = AdSize.MEDIUM_RECTANGLE;
        } else {
            adSize = AdSize.BANNER;
        }
        BannerAdRequest adRequest = new BannerAdRequest.Builder()
                .withSlotId(unitId)
                .withAdSizes(adSize)
                .build();
        final BannerAdLoader loader = new BannerAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<BannerAd>() {
                    @Override
                    public void onAdLoaded(@NonNull BannerAd ad) {
                        AdLog.d("third", "[Bigo] [Banner] 加载成功，adId：" + unitId);
                        // Bid info is attached to the ad record before the ad is stored and
                        // reportComplete runs.
                        reportBidInfo(ad, finalAdInfo);

                        bannerAd = ad;
                        reportComplete();
                    }

                    @Override
                    public void onError(@NonNull AdError adError) {
                        AdLog.d("third", "[Bigo] [Banner] 加载失败，adId：" + unitId + " code：" + adError.getCode() + " message：" + adError.getMessage());
                        // Load failures report -1001 with the SDK code and message, and bannerAd
                        // keeps whatever it held before.
                        reportFailure(-1001, adError.getCode(), adError.getMessage());
                    }
                })
                .build();
        loader.loadAd(adRequest);
    }

    private String getClassName() {
        return className;
    }
}
