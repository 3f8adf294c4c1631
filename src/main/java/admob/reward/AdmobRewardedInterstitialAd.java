/*
 * Wraps an AdMob rewarded interstitial ad behind the AppOpenAdapter contract. loadWithParams
 * chooses the ad unit, posts the AdMob load to the main thread and, once loaded, attaches
 * paid-event and full-screen callbacks, then reports the loaded price. show displays the held ad
 * and forwards earned rewards. The ad, the ad-source ids and the cached price segment are fields
 * shared between the load callbacks and later paid, click, show and reward callbacks, so show only
 * succeeds after a load, and at most once per load, because the ad is cleared when it appears.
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
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import java.util.Map;

import app.bid.BidInfo;
import cache.AdCacheManager;
import cache.EcpmUtil;
import ad.params.AdPaid;
import ads.platform.AdEventListener;
import ads.platform.AppOpenAdapter;
import ads.sdk.AdConfig2;
import utils.AdUtils;

/**
 * admob激励式插页广告
 */
public class AdmobRewardedInterstitialAd extends AppOpenAdapter<RewardedInterstitialAd> {

    /**
     * Prefix for the show-failure message sent through reportLoad.
     */
    private final String tag;
    private String adId;

    /**
     * The loaded ad pending display. It is null before a successful load, after the ad has been
     * shown and after load(), and show refuses while it is null.
     */
    private RewardedInterstitialAd ad = null;
    private Handler handler;

    /**
     * Source ids from the loaded adapter response. They are empty until read, and they choose the
     * position-coded report branches and tag paid events.
     */
    private String adSourceId;
    private String adSourceInstanceId;

    //ecpm是否更新
    private double cachedEcpm = -1D;

    public AdmobRewardedInterstitialAd(AdEventListener listener) {
        super(listener);

        tag = AdmobRewardedInterstitialAd.class.getSimpleName();
        adId = "";
        // A main-looper handler, so the load below runs on the main thread regardless of the
        // caller's thread.
        handler = new Handler(Looper.getMainLooper());

        adSourceId = "";
        adSourceInstanceId = "";
    }

    /**
     * Discards any held ad without requesting a new one. loadWithParams performs the actual load.
     */
    @Override
    public void load() {
        if (ad != null) {
            ad = null;
        }
    }


    @Override
    public void loadWithParams(String sourceId, Map<String, Object> params) {
        // Test mode, derived from this adapter's priority, swaps in a fixed unit id. Otherwise the
        // caller's source id is used as is.
        if (AdUtils.isTestMode(getPriority())) {
            // 测试模式
            adId = "ca-app-pub-3940256099942544/5354046379";
        } else {
            adId = sourceId;
        }
        // start load ad
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdLog.d("third", "[Admob] [激励式插页] 开始加载，adId：" + adId);
                Context context = AdConfig2.getInstance().getContext();
                String floor = "";
                double cpm = -1;
                double serverCpm = -1;
                // The floor string is in hundredths: "250" becomes cpm 2.5. A missing or
                // non-Double server value makes the cast or unboxing throw. The catch then leaves
                // serverCpm at -1 and keeps any floor already parsed.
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
                // Effectively final copies captured by the callbacks below.
                double finalCpm = cpm;
                double finalServerCpm = serverCpm;
                RewardedInterstitialAd.load(context, adId, AdmobUtils.createAdRequestBuilder(context, floor).build(),
                        new RewardedInterstitialAdLoadCallback() {

                            /**
                             * Called when an ad fails to load.
                             *
                             * @param loadAdError The error.
                             */
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                // Load outcomes reach the cache manager only when a positive floor
                                // was given.
                                if (finalCpm > 0) {
                                    AdCacheManager.getInstance().onLoadFailed(adId, finalCpm);
                                }
                                AdLog.d("third", "[Admob] [激励式插页] 加载失败，adId：" + adId + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString());
                                AdmobRewardedInterstitialAd.this.reportFailure(-1001, loadAdError.getCode(), "AdMob no msg,  onAdFailedToLoad errorMsg = " + loadAdError.toString());
                            }

                            /**
                             * Called when the ad loads successfully.
                             *
                             * @param rewardedInterstitialAd Representation of ad that has loaded
                             */
                            @Override
                            public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                                super.onAdLoaded(rewardedInterstitialAd);
                                AdLog.d("third", "[Admob] [激励式插页] 加载成功，adId：" + adId);
                                // Kept in the field before the listeners are set, so show and the
                                // callbacks work on the same ad.
                                ad = rewardedInterstitialAd;


                                // Each paid event builds an AdPaid carrying the current source
                                // ids. When a floor exists, the cache is updated only if the paid
                                // value's price segment differs from the one stored at load, and
                                // the event is marked sent. The AdPaid is then reported and stored
                                // as bid info in every case.
                                ad.setOnPaidEventListener(adValue -> {
                                    AdPaid adPaid = AdmobUtils.buildAdValue(6, adValue, adSourceId, adSourceInstanceId);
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
                                        AdLog.d("third", "[Admob] [激励式插页] 点击，adId：" + adId);
                                        // A position code above -1 routes the click to
                                        // reportClick, and lower codes to reportShow. No click
                                        // limit is applied here.
                                        int positionCode = AdmobUtils.getPositionCode(adSourceId);
                                        if (positionCode > -1) {
                                            reportClick(positionCode);
                                        }else {
                                            reportShow();
                                        }
                                        
                                    }

                                    /**
                                     * Called when fullscreen content is dismissed.
                                     */
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        AdLog.d("third", "[Admob] [激励式插页] 关闭，adId：" + adId);
                                        // Reported on every dismissal, with no once-per-show
                                        // guard.
                                        reportClose();
                                    }

                                    /**
                                     * Called when fullscreen content failed to show.
                                     */
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        AdLog.d("third", "[Admob] [激励式插页] show失败，adId：" + adId + " code：" + adError.getCode() + " message：" + adError.toString());
                                        reportLoad(-4001, adError.getCode(), tag + " | adId = " + adId + " | " + adError.toString());
                                    }

                                    /**
                                     * Called when fullscreen content is shown.
                                     */
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Clearing the ad on display makes further show calls
                                        // return false until another load succeeds.
                                        ad = null;
                                        AdLog.d("third", "[Admob] [激励式插页] show成功，adId：" + adId);

                                        int positionCode = AdmobUtils.getPositionCode(adSourceId);
                                        if (positionCode > -1) {
                                            reportDuration(positionCode);
                                        } else {
                                            reportInit();
                                        }

                                    }
                                });
                                // Records the successful load at this floor and stores its price
                                // segment for later paid-event comparison.
                                if (finalCpm > 0) {
                                    AdCacheManager.getInstance().onLoadSuccess(adId, finalCpm);
                                    cachedEcpm = EcpmUtil.toPriceSeg(finalCpm);
                                }

                                // Reads the source ids, then reports the loaded price. A code
                                // above -1 uses reportCpmWithReward. A missing adapter response, a
                                // lower code or any exception falls back to reportPaidPrice, so
                                // the price is reported even when the response is unreadable.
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


    @Override
    public boolean show(@Nullable Activity activity) {

        AdLog.d("third", "[Admob] [激励式插页] 开始调用show，adId：" + adId);
        // Both a loaded ad and an activity are required. False means nothing was displayed.
        if (ad == null || activity == null) {
            return false;
        }
        // Refreshes the source ids right before display. Errors are printed and the earlier ids
        // remain.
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

        AdLog.d("third", "[Admob] [激励式插页] 开始show，adId：" + adId);
        ad.show(activity, rewardItem -> {
            onUserEarnedReward(rewardItem);
        });
        return true;
    }

    /**
     * 激励
     */
    private void onUserEarnedReward(RewardItem rewardItem) {
        AdLog.d("third", "[Admob] [激励式插页] 获奖，adId：" + adId);
        // The reward amount is reported through reportSize when the position code is above -1, and
        // through reportReward otherwise.
        int positionCode = AdmobUtils.getPositionCode(adSourceId);
        if (positionCode > -1) {
            reportSize(rewardItem.getAmount(), positionCode);
        } else {
            reportReward(rewardItem.getAmount());
        }
    }


    /**
     * Reports paidPrice as eCPM only if it is positive and higher than a reference. The reference
     * is the stored eCPM for key adId plus "_4" when positive, else serverCpm. Price 2.5 against
     * stored 2.0 reports; stored 0 with serverCpm 3.0 does not. reportComplete always follows.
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
     * Runs the same eCPM comparison as reportPaidPrice, then calls reportStatus with the position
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

    //------------------无用的--------------------
    @Override
    public void showWithParams(String placement, BidInfo bidInfo) {

    }
}
