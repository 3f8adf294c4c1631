/*
 * Loads and shows Bigo splash ads through the rewarded adapter interface. showWithParams builds a
 * splash request from the app name and an optional logo from AdConfig2. It stores the delivered
 * SplashAd and attaches bid info to the ad record taken from params. show then checks for an
 * activity and a loaded ad, wires interaction callbacks and queues showAd on TaskExecutor. load()
 * only destroys and clears the held ad. isAutoLoad finishes a Bigo activity left on top of the
 * tracker and reports it as a close.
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
import ads.platform.AdEventListener;
import ads.platform.RewardedAdapter;
import ads.sdk.AdConfig2;
import executor.TaskExecutor;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

/**
 * <pre>
 *     desc   : 开屏广告 Adapter
 * </pre>
 */
public class BigoSplashAdapter extends RewardedAdapter<SplashAd> {

    /**
     * Ad delivered by onAdLoaded; read by show and showAd, cleared by load().
     */
    public SplashAd splashAd;
    public static final String platformCode = "c";
    /**
     * Slot id from the last showWithParams, used in log lines.
     */
    public String adId = "";

    public BigoSplashAdapter(AdEventListener listener) {
        super(listener);
    }

    @Override
    public void loadWithParams(int adType, String adId, BidInfo bidInfo) {}

    /**
     * Reports the SDK bid price as ecpm and, if adInfo is non-null, stores a flagged USD BidInfo
     * whose callbacks reach ad.getBid(). Prices below 1e-10, such as 0, return before anything is
     * reported, while a price of 2.0 reports 2.0.
     */
    public final void reportBidInfo(SplashAd ad, OptAdInfoInner adInfo) {
        if (ad == null) return;
        if (ad.getBid() == null) return;
        final double ecpm = ad.getBid().getPrice();
        if (ecpm < 0.0000000001) return;
        reportEcpm(ecpm);

        if (adInfo == null) return;

        final BidInfo bidInfo = new BidInfo(ecpm, "USD", "", new BidOutcomeListener() {
            @Override
            public void onWin(OptAdInfoInner selfPrice, OptAdInfoInner winner) {
                // Sends the winner's real ecpm and platform name, or price 0 with an empty name
                // when the winner is unknown.
                if (winner != null) {
                    ad.getBid().notifyWin(winner.getRealEcpm(), AdPlatformNames.getPlatformName(winner.getPlatformId()));
                } else {
                    ad.getBid().notifyWin(0, "");
                }
            }

            @Override
            public void onLose(OptAdInfoInner selfPrice, OptAdInfoInner winner, BidFailReason reason) {
                // Loss codes: BID_WIN_NOT_SHOW sends 2, AD_LOAD_FAIL and TIMEOUT send 1, and every
                // other reason, including null, sends 102.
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
        // Releases the held ad; nothing is requested here.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public boolean show(final @Nullable Activity activity) {
        AdLog.d("third", "[Bigo] [开屏] 开始调用show，adId：" + adId);
        // A null activity or an unloaded ad makes show return false without calling the SDK.
        if (activity == null) {
            logWarning("| activity == null");
            return false;
        }
        if (splashAd == null) {
            return false;
        }
        // Clicks go to reportShow, impressions to reportInit then clearBidInfo, closes to
        // reportClose, and show errors to reportLoad with -4002 and the platform code before the
        // message; skip and finish are only logged.
        splashAd.setAdInteractionListener(new SplashAdInteractionListener() {
            @Override
            public void onAdClicked() {
                AdLog.d("third", "[Bigo] [开屏] 点击，adId：" + adId);
                reportShow();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdError(@NonNull AdError adError) {
                int code = adError.getCode();
                AdLog.d("third", "[Bigo] [开屏] show失败，adId：" + adId + " code：" + code + " message：" + adError.getMessage());
                reportLoad(-4002, code, getPlatformCode() + " | " + adError.getMessage());
            }

            @Override
            public void onAdImpression() {
                AdLog.d("third", "[Bigo] [开屏] show成功，adId：" + adId);
                reportInit();

                clearBidInfo();
            }

            @Override
            public void onAdClosed() {
                AdLog.d("third", "[Bigo] [开屏] 关闭，adId：" + adId);

                reportClose();
            }

            @Override
            public void onAdSkipped() {
                AdLog.d("third", "[Bigo] [开屏] Skip，adId：" + adId);
            }

            @Override
            public void onAdFinished() {
                AdLog.d("third", "[Bigo] [开屏] Finish，adId：" + adId);
            }
        });

        if (splashAd != null) {
            AdLog.d("third", "[Bigo] [开屏] 开始show，adId：" + adId);
            // Returns true once showAd is queued, before the ad has actually appeared.
            TaskExecutor.getInstance().execute(this::showAd);
        } else {
            return false;
        }
        return true;
    }

    private void showAd() {
        // Reads the field once into a local, so a load() running between the check and the call
        // cannot lead to show() on null.
        SplashAd ad = splashAd;
        if (ad != null) {
            ad.show();
        }
    }

    @Override
    public void showWithParams(int adId, final String unitId, final Map<String, Object> params) {
        this.adId = unitId;
        AdLog.d("third", "[Bigo] [开屏] 开始加载，adId：" + unitId);

        OptAdInfoInner adInfo = null;
        try {
            // A missing key or a value of the wrong type leaves adInfo null, and the ad then loads
            // without bid info.
            adInfo = params == null ? null : (OptAdInfoInner) params.get("arg_ad_data_info");
        } catch (Exception e) {}

        final OptAdInfoInner finalAdInfo = adInfo;
        final int iconId = AdConfig2.getInstance().getIconId();
        final String appName = AdConfig2.getInstance().getAppName();
        SplashAdRequest adRequest;
        // An iconId above -1 adds the app logo, so 0 still adds it; -1 or lower sends only the
        // slot id and app name.
        if (iconId > -1) {
            adRequest = new SplashAdRequest.Builder()
                    .withSlotId(unitId)
                    .withAppLogo(iconId)
                    .withAppName(appName)
                    .build();
        } else {
            adRequest = new SplashAdRequest.Builder()
                    .withSlotId(unitId)
                    .withAppName(appName)
                    .build();
        }

        final SplashAdLoader loader = new SplashAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<SplashAd>() {
                    @Override
                    public void onAdLoaded(@NonNull SplashAd ad) {
                        AdLog.d("third", "[Bigo] [开屏] 加载成功，adId：" + unitId);
                        // Bid info is attached before the ad is stored and reportComplete runs.
                        reportBidInfo(ad, finalAdInfo);

                        splashAd = ad;
                        reportComplete();
                    }

                    @Override
                    public void onError(@NonNull AdError adError) {
                        int code = adError.getCode();
                        AdLog.d("third", "[Bigo] [开屏] 加载失败，adId：" + unitId + " code：" + code + " message：" + adError.getMessage());
                        // Failures report -1001 with the SDK code and message; splashAd keeps its
                        // previous value.
                        reportFailure(-1001, code, adError.getMessage());
                    }
                })
                .build();
        loader.loadAd(adRequest);
    }

    @Override
    public boolean isAutoLoad() {
        // Takes the top ad activity from ActivityTracker. If its class name contains sg.bigo.ads.
        // and it is not already finishing, it is finished, reportClose runs and true is returned;
        // otherwise, including when there is no activity, the result is false.
        Activity activity = ActivityTracker.getInstance().getTopAdActivity();
        if (activity != null && activity.getClass().getName().contains("sg.bigo.ads.")) {
            if (!activity.isFinishing()) {
                activity.finish();
                reportClose();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns platformCode, which show errors put before the SDK message.
     */
    public static String getPlatformCode() {
        return platformCode;
    }

    public final void logWarning(String msg) {
    }

}
