/*
 * Wraps an AdMob rewarded ad behind the SplashAdapter contract. loadWithParams picks the ad unit,
 * posts the AdMob load to the main thread and, on success, attaches paid-event and full-screen
 * callbacks before reporting the loaded price. show presents the held ad, resets per-show click
 * and close state, and forwards earned rewards. The ad, the ad-source ids and the cached price
 * segment are fields written by the load callbacks and read by later paid, click, show and reward
 * callbacks, so show works only after a successful load. A positive click limit can finish the ad
 * screen early, and the close is still reported only once.
 */
package admob.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import java.util.Map;

import app.bid.BidInfo;
import ads.core.SdkConfigManager;
import cache.AdCacheManager;
import cache.EcpmUtil;
import ad.params.AdPaid;
import ads.platform.AdEventListener;
import ads.platform.SplashAdapter;
import ads.sdk.AdConfig2;
import app.ads.ActivityTracker;
import utils.AdUtils;

/**
 * admob激励视频广告
 */
public class AdmobRewardedAd extends SplashAdapter<RewardedAd> {
    /**
     * Used as the prefix of the show-failure message passed to reportLoad.
     */
    private final String tag;
    private String adId;
    /**
     * The loaded ad waiting to be shown. It is null before a load succeeds, after the ad has been
     * displayed and after load() clears it, and show returns false while it is null.
     */
    private RewardedAd ad = null;

    private Handler handler;
    /**
     * Clicks counted during the current show. show resets it, and onAdClicked compares it with the
     * configured click limit.
     */
    private int clickCount;

    /**
     * Set once the close of the current show has been reported, so it is reported only once.
     */
    private boolean closeReported;

    /**
     * Ad source ids taken from the loaded adapter response. They stay empty until a load or show
     * reads them. They choose the position-coded reporting branches and tag each paid event.
     */
    private String adSourceId;
    private String adSourceInstanceId;

    //ecpm是否更新
    private double cachedEcpm = -1D;

    public AdmobRewardedAd(AdEventListener listener) {
        super(listener);

        tag = AdmobRewardedAd.class.getSimpleName();
        adId = "";
        // Bound to the main looper, so the AdMob load call always runs on the main thread,
        // whichever thread calls loadWithParams.
        handler = new Handler(Looper.getMainLooper());
        clickCount = 0;

        adSourceId = "";
        adSourceInstanceId = "";
    }


    @Override
    public void loadWithParams(String sourceId, Map<String, Object> params) {
        // Test mode, judged from this adapter's priority, replaces the given source id with a
        // fixed unit id. Otherwise sourceId is used unchanged.
        if (AdUtils.isTestMode(getPriority())) {
            // 测试模式
            adId = "ca-app-pub-3940256099942544/5224354917";
        } else {
            adId = sourceId;
        }
        // start load ad
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdLog.d("third", "[Admob] [激励] 开始加载，adId：" + adId);
                Context context = AdConfig2.getInstance().getContext();
                String floor = "";
                double cpm = -1;
                double serverCpm = -1;
                // The floor arrives as a string in hundredths and is divided by 100, so "150"
                // gives cpm 1.5. If the server value is missing or is not a Double, the unboxing
                // or cast throws. The catch then keeps serverCpm at -1, and anything set before
                // the throw stays.
                try {
                    if (params != null) {
                        floor = (String) params.get("arg_cpm_for_floor");
                        if (!TextUtils.isEmpty(floor)) {
                            cpm = Double.parseDouble(floor) / 100D;
                        }
                        serverCpm = (Double) params.get("arg_cpm_for_server");
                    }
                } catch (Exception e) {
                    // 参数异常时使用默认值
                }
                // Copied into effectively final locals so the anonymous callbacks and lambdas
                // below can capture them.
                double finalCpm = cpm;
                double finalServerCpm = serverCpm;
                RewardedAd.load(context, adId,
                        AdmobUtils.createAdRequestBuilder(context, floor).build(),
                        new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                // The cache manager hears about a load outcome only when a
                                // positive floor was supplied.
                                if (finalCpm > 0) {
                                    AdCacheManager.getInstance().onLoadFailed(adId, finalCpm);
                                }
                                AdLog.d("third", "[Admob] [激励] 加载失败，adId：" + adId + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString());
                                AdmobRewardedAd.this.reportFailure(-1001, loadAdError.getCode(), "AdMob no msg,  onAdFailedToLoad errorMsg = " + loadAdError.toString());
                            }

                            @Override
                            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                super.onAdLoaded(rewardedAd);

                                AdLog.d("third", "[Admob] [激励] 加载成功，adId：" + adId);
                                // Stored before the listeners are attached, so show and the
                                // callbacks below share this instance.
                                ad = rewardedAd;

                                // Each paid event becomes an AdPaid tagged with the current source
                                // ids. With a floor, the cache is updated only when the paid value
                                // falls in a different price segment from the one stored at load,
                                // and the AdPaid is marked sent. In every case it is then reported
                                // as an impression and recorded as bid info.
                                ad.setOnPaidEventListener(adValue -> {
                                    AdPaid adPaid = AdmobUtils.buildAdValue(4, adValue, adSourceId, adSourceInstanceId);
                                    if (finalCpm > 0) {
                                        if (EcpmUtil.toPriceSeg(adPaid.getPaidValue()) != cachedEcpm) {
                                            AdCacheManager.getInstance().updatePaid(adId, adPaid.getPaidValue());
                                        }
                                        adPaid.setSent(true);
                                    }
                                    reportImpression(adPaid);
                                    setBidInfo(adPaid);
                                });
                                ad.setFullScreenContentCallback(new FullScreenContentCallback() {

                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                        AdLog.d("third", "[Admob] [激励] 点击：" + adId);
                                        // A position code above -1 selects reportClick. Otherwise
                                        // the click goes through reportShow.
                                        int positionCode = AdmobUtils.getPositionCode(adSourceId);
                                        if (positionCode > -1) {
                                            reportClick(positionCode);
                                        }else {
                                            reportShow();
                                        }
                                        
                                        // The counter restarts with each show, and a limit of zero
                                        // or less turns the cutoff off. With a limit of 3, the
                                        // third click finishes the ad screen.
                                        clickCount ++;
                                        int clickLimit = SdkConfigManager.getInstance().getAdmobClickLimit();
                                        if (clickLimit > 0 && clickCount >= clickLimit) {
                                            closeAdActivity();
                                        }
                                    }

                                    /**
                                     * Called when fullscreen content is dismissed.
                                     */
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        AdLog.d("third", "[Admob] [激励] 关闭：" + adId);
                                        // Routed through reportCloseOnce so that a close already
                                        // reported by closeAdActivity is not reported again when
                                        // AdMob dismisses the screen.
                                        reportCloseOnce();
                                    }

                                    /**
                                     * Called when fullscreen content failed to show.
                                     */
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        AdLog.d("third", "[Admob] [激励] show失败，adId：" + adId + " code：" + adError.getCode() + " message：" + adError.toString());
                                        reportLoad(-4001, adError.getCode(), tag + " | adId = " + adId + " | " + adError.toString());
                                    }

                                    /**
                                     * Called when fullscreen content is shown.
                                     */
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Clearing the ad here means a displayed ad cannot be
                                        // shown again. Later show calls return false until a new
                                        // load succeeds.
                                        ad = null;

                                        AdLog.d("third", "[Admob] [激励] show成功：" + adId);
                                        int positionCode = AdmobUtils.getPositionCode(adSourceId);
                                        if (positionCode > -1) {
                                            reportDuration(positionCode);
                                        } else {
                                            reportInit();
                                        }

                                    }
                                });

                                // Records the load success for this floor and keeps its price
                                // segment for the paid listener to compare against.
                                if (finalCpm > 0) {
                                    AdCacheManager.getInstance().onLoadSuccess(adId, finalCpm);
                                    cachedEcpm = EcpmUtil.toPriceSeg(finalCpm);
                                }

                                // Reads the source ids, then reports the loaded price. A code
                                // above -1 uses reportCpmWithReward. A missing adapter response, a
                                // lower code or an exception falls back to reportPaidPrice, so the
                                // price is still reported when the response cannot be read.
                                try {
                                    ResponseInfo responseInfo = ad.getResponseInfo();
                                    AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                                    if (adapterResponseInfo != null) {
                                        adSourceId = adapterResponseInfo.getAdSourceId();
                                        adSourceInstanceId = adapterResponseInfo.getAdSourceInstanceId();

                                        int positionCode = AdmobUtils.getPositionCode(adSourceId);
                                        if (positionCode > -1) {
                                            reportCpmWithReward(finalCpm, positionCode, finalServerCpm);
                                        } else {
                                            reportPaidPrice(finalCpm, finalServerCpm);
                                        }
                                    } else {
                                        reportPaidPrice(finalCpm, finalServerCpm);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    reportPaidPrice(finalCpm, finalServerCpm);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Reports a close at most once per show. show resets the flag.
     */
    private void reportCloseOnce() {
        if (!closeReported) {
            closeReported = true;
            reportClose();
        }
    }

    @Override
    public boolean show(@Nullable Activity activity) {

        AdLog.d("third", "[Admob] [激励] 开始调用show，adId：" + adId);
        // Needs both a loaded ad and an activity. Returning false tells the caller that nothing
        // was shown.
        if (ad == null || activity == null) {
            return false;
        }
        // Re-reads the source ids just before showing. Failures are only printed, and the ids from
        // the load stay in use.
        try {
            ResponseInfo responseInfo = ad.getResponseInfo();
            AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
            if (adapterResponseInfo != null) {
                adSourceId = adapterResponseInfo.getAdSourceId();
                adSourceInstanceId = adapterResponseInfo.getAdSourceInstanceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdLog.d("third", "[Admob] [激励] 开始show，adId：" + adId);
        // Per-show state is reset before the ad appears, so click counting and close reporting
        // start fresh for this display.
        clickCount = 0;
        closeReported = false;
        ad.show(activity, rewardItem -> {
            onUserEarnedReward(rewardItem);
        });
        return true;
    }


    /**
     * Finishes the top tracked ad activity only when its class name contains the AdMob AdActivity
     * name and it is not already finishing, then reports the close once. Nothing happens when no
     * ad activity is tracked.
     */
    private void closeAdActivity() {
        Activity activity = ActivityTracker.getInstance().getTopAdActivity();
        if (activity != null) {
            if (!activity.getClass().getName().contains("com.google.android.gms.ads.AdActivity")) {
                return;
            }
            if (!activity.isFinishing()) {
                activity.finish();
                reportCloseOnce();
            }
        }
    }

    /**
     * 激励
     */
    private void onUserEarnedReward(RewardItem rewardItem) {
        AdLog.d("third", "[Admob] [激励] 获奖，adId：" + adId);

        // The reward amount goes to reportSize when the position code is above -1, and to
        // reportReward otherwise.
        int positionCode = AdmobUtils.getPositionCode(adSourceId);
        if (positionCode > -1) {
            reportSize(rewardItem.getAmount(), positionCode);
        } else {
            reportReward(rewardItem.getAmount());
        }
    }

    /**
     * Reports paidPrice as eCPM only when it is positive and exceeds a reference. The reference is
     * the stored eCPM for key adId plus "_4" when that value is positive, and serverCpm otherwise.
     * Floor 1.5 with stored 1.2 reports; stored 0 with serverCpm -1 reports; stored 2.0 does not.
     * reportComplete runs in every case.
     */
    private void reportPaidPrice(double paidPrice, double serverCpm) {
        if (paidPrice > 1E-12) {
            String pid = adId + "_" + String.valueOf(4);
            double ecpm = AdmobEcpmUtil.getInstance().getEcpm(pid);
            if (ecpm > 1E-12) {
                if (paidPrice > ecpm) {
                    reportEcpm(paidPrice);
                }
            } else if (paidPrice > serverCpm) {
                reportEcpm(paidPrice);
            }
        }
        reportComplete();
    }

    /**
     * Applies the same eCPM test as reportPaidPrice, but ends with reportStatus for the position
     * code instead of reportComplete.
     */
    private void reportCpmWithReward(double paidPrice, int positionCode, double serverCpm) {
        if (paidPrice > 1E-12) {
            String pid = adId + "_" + String.valueOf(4);
            double ecpm = AdmobEcpmUtil.getInstance().getEcpm(pid);
            if (ecpm > 1E-12) {
                if (paidPrice > ecpm) {
                    reportEcpm(paidPrice);
                }
            } else if (paidPrice > serverCpm) {
                reportEcpm(paidPrice);
            }
        }

        reportStatus(positionCode);
    }

    @Override
    public void load() {
        // Only drops the held ad. No new request starts here, because loadWithParams does the
        // loading.
        if (ad != null) {
            ad = null;
        }
    }

    //------------------无用的--------------------
    @Override
    public void showWithParams(String placement, BidInfo bidInfo) {

    }
}
