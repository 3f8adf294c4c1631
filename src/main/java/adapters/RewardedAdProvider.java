/*
 * Loads and shows Google rewarded ads through the platform's SplashAdapter. loadWithParams records
 * the ad unit id and runs startLoad on TaskExecutor. On success the ad is stored in rewardedAd
 * with a paid listener and a full-screen callback, and both forward events to the adapter's report
 * methods. show plays the stored ad and sends the earned reward to reportReward. The reference is
 * cleared once the ad appears, so a new load is needed before the next show.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import app.bid.BidInfo;
import ad.params.AdPaid;
import ads.platform.AdEventListener;
import ads.platform.SplashAdapter;
import ads.sdk.AdConfig2;
import executor.TaskExecutor;

public class RewardedAdProvider extends SplashAdapter<RewardedAd> {

    public final String tag = RewardedAdProvider.class.getSimpleName();

    public RewardedAd rewardedAd;
    /**
     * Only the log lines in show and onReward read this field; the callbacks in startLoad use the
     * id passed to that method.
     */
    public String adId = "";

    public RewardedAdProvider(AdEventListener adEventListener) {
        super(adEventListener);
    }

    private void startLoad(String adId) {
        AdLog.d("third","[A4G] [激励] 开始加载，adId：" + adId);
        Context context = AdConfig2.getInstance().getContext();
        RewardedAd.load(context, adId,
                AdHelper.createRequestBuilder(context).build(), new RewardedAdLoadCallback() {
                    private void reportPaid(RewardedAd ad, AdValue adValue){
                        // Ad type 4 is passed here, where the native provider passes 3, and the
                        // same AdPaid goes to both reportImpression and setBidInfo.
                        AdPaid adPaid = AdHelper.createAdRevenue(4,adValue,ad.getResponseInfo());
                        reportImpression(adPaid);
                        setBidInfo(adPaid);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        super.onAdFailedToLoad(error);
                        AdLog.d("third","[A4G] [激励] 加载失败，adId：" + adId + " code：" + error.getCode() + " message：" + error.toString());
                        // Load failures are reported with a fixed negative code, followed by the
                        // SDK error code and its text.
                        reportFailure(-0x3E9, error.getCode(), "AdMob no msg,  onAdFailedToLoad errorMsg = " + error.toString());
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        super.onAdLoaded(rewardedAd);
                        AdLog.d("third","[A4G] [激励] 加载成功，adId：" + adId);
                        RewardedAdProvider.this.rewardedAd = rewardedAd;
                        rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                reportPaid(rewardedAd, adValue);
                            }
                        });
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                AdLog.d("third","[A4G] [激励] 关闭：" + adId);
                                reportClose();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError error) {
                                AdLog.d("third","[A4G] [激励] show失败，adId：" + adId + " code：" + error.getCode() + " message：" + error.toString());
                                // A failed show is reported through reportLoad rather than
                                // reportFailure, with the tag and id in the message; rewardedAd is
                                // not cleared here.
                                reportLoad(-4001, error.getCode(), tag + " | adId = " + adId + " | " + error.toString());
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // A shown ad cannot be shown again
                                RewardedAdProvider.this.rewardedAd = null;
                                AdLog.d("third","[A4G] [激励] show成功：" + adId);
                                reportInit();
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                AdLog.d("third","[A4G] [激励] 点击：" + adId);
                                // Clicks go to reportShow, as in the native provider, while the ad
                                // appearing went to reportInit.
                                reportShow();
                            }
                        });
                        // Completion is reported only after both listeners are attached to the
                        // stored ad.
                        reportComplete();
                    }
                });
    }

    private void onReward(RewardItem item){
        AdLog.d("third","[A4G] [激励] 获奖，adId：" + adId);
        // Only the reward amount is forwarded; the reward type in RewardItem is not used.
        reportReward(item.getAmount());
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        AdLog.d("third","[A4G] [激励] 开始调用show，adId：" + adId);
        // Returns false when nothing is loaded, including after the previous ad has shown, or when
        // no activity is given; true means the show was requested, not that the ad appeared.
        if (rewardedAd == null || activity == null) return false;
        AdLog.d("third","[A4G] [激励] 开始show，adId：" + adId);
        rewardedAd.show(activity, item -> onReward(item));
        return true;
    }

    @Override
    public void load() {
        // Only drops the stored ad; unlike the native provider, nothing is destroyed and no load
        // starts.
        if (this.rewardedAd != null) {
            this.rewardedAd = null;
        }
    }

    @Override
    public void loadWithParams(String adId, Map<String, Object> options) {
        this.adId = adId;
        // RewardedAd.load is called from the executor task, not from the thread that called
        // loadWithParams.
        TaskExecutor.getInstance().execute(()->{
            startLoad(adId);
        });
    }

    @Override
    public void showWithParams(String adId, BidInfo bidInfo) {

    }
}
