/*
 * Loads and shows one Google Ad Manager interstitial at a time, turning the SDK's load, show,
 * click, close and paid callbacks into this adapter's report calls. loadWithParams records the
 * placement and runs loadInterstitial on the TaskExecutor. A successful load stores the ad in
 * interstitialAd, and show displays it once and drops it. load only discards a held ad, and
 * showWithParams does nothing.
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
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;

import java.util.Map;

import executor.TaskExecutor;

import app.bid.BidInfo;

import ads.platform.AdEventListener;

import ad.params.AdPaid;

public class InterstitialAdapter extends ads.platform.InterstitialAdapter<AdManagerInterstitialAd> {

    public final String tag = InterstitialAdapter.class.getSimpleName();


    /**
     * Non-null only between a successful load and the next show or load call.
     */
    public AdManagerInterstitialAd interstitialAd;
    public String adId = "";

    public InterstitialAdapter(AdEventListener l) {
        super(l);
    }

    @Override
    public void load() {
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        AdLog.d("third", "[A4G] [插页] 开始调用show，adId：" + this.adId);
        // If no ad is held or activity is null, show returns false without reporting anything.
        if (interstitialAd != null && activity != null) {
            AdLog.d("third", "[A4G] [插页] 开始show，adId：" + this.adId);
            interstitialAd.show(activity);
            // Cleared right after showing, so the same ad is not shown twice; a second call
            // returns false until the next load succeeds.
            interstitialAd = null;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void loadWithParams(String adId, Map<String, Object> mediationObjectMap) {
        this.adId = adId;
        // adId is saved before the task starts, so show's log lines name this placement even while
        // the load is still running.
        TaskExecutor.getInstance().execute(() -> this.loadInterstitial(adId));

    }

    @Override
    public void showWithParams(String payload, BidInfo bidInfo) {

    }

    private void loadInterstitial(String adId) {
        try {
            AdLog.d("third", "[A4G] [插页] 开始加载，adId：" + adId);
            Context context = ads.sdk.AdConfig2.getInstance().getContext();
            // The request comes from AdHelper's shared builder, as the banner's does; the app-open
            // adapter builds a plain AdRequest instead.
            AdManagerAdRequest adRequest = AdHelper.createRequestBuilder(context).build();
            AdManagerInterstitialAd.load(context, adId, adRequest, new AdManagerInterstitialAdLoadCallback() {

                @Override
                public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
                    super.onAdLoaded(ad);
                    AdLog.d("third", "[A4G] [插页] 加载成功，adId：" + adId);
                    // The ad is stored and its listeners attached before reportComplete runs, so a
                    // show called from that notification finds the ad ready.
                    interstitialAd = ad;
                    ad.setOnPaidEventListener(adValue -> onPaidEvent(ad, adValue));
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            AdLog.d("third", "[A4G] [插页] 关闭，adId：" + adId);
                            InterstitialAdapter.this.reportClose();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            AdLog.d("third", "[A4G] [插页] show失败，adId：" + adId + " code：" + adError.getCode() + " message：" + adError.toString());
                            // Show failures go through reportLoad with -4001, kept apart from the
                            // -1001 load-failure code.
                            reportLoad(-4001, adError.getCode(), tag + " | adId = " + adId + " | " + adError.toString());
                        }

                        // The SDK's shown event maps to reportInit, its click to reportShow and
                        // its dismissal to reportClose.
                        @Override
                        public void onAdShowedFullScreenContent() {
                            AdLog.d("third", "[A4G] [插页] show成功，adId：" + adId);
                            reportInit();
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            AdLog.d("third", "[A4G] [插页] 点击，adId：" + adId);
                            InterstitialAdapter.this.reportShow();
                        }

                    });
                    InterstitialAdapter.this.reportComplete();

                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    AdLog.d("third", "[A4G] [插页] 加载失败，adId：" + adId + " code：" + error.getCode() + " message：" + error.toString());
                    // Unlike the other adapters, the message here is only the SDK's error text.
                    reportFailure(-1001, error.getCode(), error.toString());
                }

                // The parameter shadows the field, so revenue is read from the ad that raised the
                // event even after show has cleared the field. The format argument here is 2.
                private void onPaidEvent(AdManagerInterstitialAd interstitialAd, AdValue adValue) {
                    AdLog.d(tag, "The ad was onPaidEvent.");
                    AdPaid adRevenue = AdHelper.createAdRevenue(2, adValue, interstitialAd.getResponseInfo());
                    reportImpression(adRevenue);
                    setBidInfo(adRevenue);
                }
            });

        } catch (final Exception e) {
            // Only exceptions thrown while building the request or starting the load land here and
            // become -2006; errors during the asynchronous load arrive through onAdFailedToLoad.
            AdLog.d("third", "[A4G] [插页] 加载失败，adId：" + adId + " code：-2006 message：" + ThrowableLogHelper.exception(e));
            reportFailure(-2006, 0,
                    "load interstitial exception, platformId = 4" + "error : " + ThrowableLogHelper.exception(e));

        }
    }

}
