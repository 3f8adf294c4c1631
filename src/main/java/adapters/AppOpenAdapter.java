/*
 * Loads and shows one Google Mobile Ads app-open ad at a time, turning the SDK's load, show,
 * click, close and paid callbacks into this adapter's report calls. showWithParams starts the load
 * on the TaskExecutor, and a successful load keeps the ad in appOpenAd. show then displays it once
 * and drops it. load only discards a held ad, and loadWithParams does nothing.
 */
package adapters;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import executor.TaskExecutor;

import app.bid.BidInfo;

import ads.platform.AdEventListener;
import ads.platform.RewardedAdapter;

import ad.params.AdPaid;

public class AppOpenAdapter extends RewardedAdapter<AppOpenAd> {
    public final String tag = AppOpenAdapter.class.getSimpleName();

    @Override
    public void loadWithParams(int type, String adId, BidInfo bidInfo) {

    }

    /**
     * Set only by a successful load and cleared by show or load, so a non-null value means a
     * loaded ad that has not been shown.
     */
    public AppOpenAd appOpenAd;
    /**
     * Holds the last placement given to showWithParams and is read only by show's log lines; the
     * load callbacks log the id captured when their load began.
     */
    public String adId = "";

    public AppOpenAdapter(AdEventListener l) {
        super(l);
    }

    @Override
    public void load() {
        if (appOpenAd != null) {
            appOpenAd = null;
        }
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        AdLog.d("third", "[A4G] [开屏] 开始调用show，adId：" + this.adId);
        // If no ad is held or activity is null, show returns false without reporting anything.
        if (appOpenAd != null && activity != null) {
            AdLog.d("third", "[A4G] [开屏] 开始show，adId：" + this.adId);
            appOpenAd.show(activity);
            // Cleared right after showing, so a second show call returns false until another load
            // succeeds.
            appOpenAd = null;
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void showWithParams(int type, String placementId, Map<String, Object> params) {
        // Type 1 passes orientation value 1 to the SDK; any other type, such as 0 or 2, passes 2.
        int orientation = type == 1 ? 1 : 2;
        this.adId=placementId;
        // The load runs on the executor, so this returns before the ad arrives; success is
        // signalled later through reportComplete.
        TaskExecutor.getInstance().execute(() -> this.loadAppOpenAd(placementId,orientation));

    }
    private void loadAppOpenAd(String adId,int orientation) {
        AdLog.d("third", "[A4G] [开屏] 开始加载，adId：" + adId);
        AdRequest adRequest = new AdRequest.Builder().build();
        AppOpenAd.load(
                ads.sdk.AdConfig2.getInstance().getContext(),
                adId,
                adRequest,
                orientation,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        AdLog.d("third", "[A4G] [开屏] 加载成功，adId：" + adId);
                        // The ad is stored and its listeners attached before reportComplete runs,
                        // so a caller that calls show from that notification finds the ad ready.
                        appOpenAd = ad;
                        ad.setOnPaidEventListener(adValue -> onPaidEvent(ad, adValue));
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                AdLog.d("third", "[A4G] [开屏] 关闭，adId：" + adId);
                                reportClose();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                AdLog.d("third", "[A4G] [开屏] show失败，adId：" + adId + " code：" + adError.getCode() + " message：" + adError.toString());
                                // Show failures go through reportLoad with code -4001, kept apart
                                // from the -1001 used for load failures.
                                reportLoad(-4001, adError.getCode(), tag + " | adId = " + adId + " | " + adError.toString());
                            }

                            // The SDK's shown event maps to reportInit, its click to reportShow
                            // and its dismissal to reportClose.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                AdLog.d("third", "[A4G] [开屏] show成功，adId：" + adId);
                                reportInit();
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                AdLog.d("third", "[A4G] [开屏] 点击，adId：" + adId);
                                reportShow();
                            }

                        });
                        reportComplete();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        super.onAdFailedToLoad(error);
                        AdLog.d("third", "[A4G] [开屏] 加载失败，adId：" + adId + " code：" + error.getCode() + " message：" + error.toString());
                        // Load failures carry -1001 together with the SDK's own error code.
                        reportFailure(-1001, error.getCode(),
                                "AdMob no msg,  onAdFailedToLoad errorMsg = " + error.toString());
                    }

                    private void onPaidEvent(AppOpenAd paidAd, AdValue adValue) {
                        AdLog.d(tag, "The ad was onPaidEvent.");
                        // Response info is read from the ad that raised the event.
                        AdPaid adRevenue = AdHelper.createAdRevenue(5, adValue, paidAd.getResponseInfo());
                        // Revenue, built with format argument 5, is reported first and then
                        // recorded as bid info.
                        reportImpression(adRevenue);
                        setBidInfo(adRevenue);
                    }
                });
    }

}
