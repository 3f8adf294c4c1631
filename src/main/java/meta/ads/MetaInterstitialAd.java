/*
 * Loads one Meta interstitial and shows it full screen. loadWithParams and showWithParams each
 * build a new InterstitialAd, the second with the bid label, and load destroys the one held. show
 * resets the click count and starts the SDK display, and the listener maps SDK callbacks to report
 * calls. When clicks reach the configured limit, or when isAutoLoad runs, the topmost Meta ad
 * activity is finished and a close is reported.
 */
package meta.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import ads.core.SdkConfigManager;
import ads.platform.AdEventListener;
import ads.platform.InterstitialAdapter;
import ads.sdk.AdConfig2;
import app.ads.ActivityTracker;
import app.bid.BidInfo;

public class MetaInterstitialAd extends InterstitialAdapter<InterstitialAd> {

    public String adId = "";
    public InterstitialAd interstitialAd;

    public MetaInterstitialAd(AdEventListener listener) {
        super(listener);
    }

    /**
     * Counts clicks since the latest show; checked against the configured limit on each click.
     */
    public int clickCount = 0;

    @Override
    public boolean show(@Nullable Activity activity) {
        AdLog.d("third", "[Meta] [插页] 开始调用show，adId：" + adId);

        // False before any load or after load() has released the ad.
        if (interstitialAd == null) {
            return false;
        }

        clickCount = 0;

        AdLog.d("third", "[Meta] [插页] 开始show，adId：" + adId);
        interstitialAd.show();
        return true;
    }

    @Override
    public void load() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void loadWithParams(String adId, Map<String, Object> extraParams) {
        this.adId = adId;

        AdLog.d("third", "[Meta] [插页] 开始加载，adId：" + adId);

        Context context = AdConfig2.getInstance().getContext();
        // Each call builds a new InterstitialAd that loads without a bid.
        interstitialAd = new InterstitialAd(context, adId);
        InterstitialAd.InterstitialLoadAdConfig loadConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(new InterstitialListener())
                .build();
        interstitialAd.loadAd(loadConfig);
    }

    @Override
    public void showWithParams(String adId, BidInfo bidInfo) {
        this.adId = adId;

        AdLog.d("third", "[Meta] [插页] 开始加载，adId：" + adId);

        Context context = AdConfig2.getInstance().getContext();
        interstitialAd = new InterstitialAd(context, adId);
        // The bid label is passed as the bid payload, so bidInfo must be non-null.
        InterstitialAd.InterstitialLoadAdConfig loadConfig = interstitialAd.buildLoadAdConfig()
                .withBid(bidInfo.getLabel())
                .withAdListener(new InterstitialListener())
                .build();
        interstitialAd.loadAd(loadConfig);
    }

    @Override
    public boolean isAutoLoad() {
        // Returns true only after finishing a live top activity whose class name contains
        // com.facebook.ads and reporting a close; otherwise returns false and changes nothing.
        Activity topActivity = ActivityTracker.getInstance().getTopAdActivity();
        if (topActivity != null && topActivity.getClass().getName().contains("com.facebook.ads") && !topActivity.isFinishing()) {
            topActivity.finish();
            reportClose();

            return true;
        }

        return false;
    }

    public class InterstitialListener implements InterstitialAdListener {

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            AdLog.d("third", "[Meta] [插页] 关闭，adId：" + adId);
            reportClose();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            AdLog.d("third", "[Meta] [插页] 加载失败，adId：" + adId + " code：" + adError.getErrorCode() + " message：" + adError.getErrorMessage());
            reportFailure(-1001, adError.getErrorCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            AdLog.d("third", "[Meta] [插页] 加载成功，adId：" + adId);
            reportComplete();
        }

        @Override
        public void onAdClicked(Ad ad) {
            AdLog.d("third", "[Meta] [插页] 点击：" + adId);
            reportShow();

            clickCount++;

            // Example: with a limit of 3, the third click finishes the ad activity; a limit of 0
            // or below never does.
            int limit = SdkConfigManager.getInstance().getMetaClickLimit();

            // 设置了点击次数限制时才做限制
            if (limit > 0 && clickCount >= limit) {
                dismissAdActivity();
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            AdLog.d("third", "[Meta] [插页] show成功，adId：" + adId);
            reportInit();
            // After the impression is reported, the held bid info is cleared.
            clearBidInfo();
        }

    }

    /**
     * The isFinishing check stops a second finish and a second reportClose for an activity that is
     * already closing.
     */
    public final void dismissAdActivity() {
        Activity top = ActivityTracker.getInstance().getTopAdActivity();
        if (top != null && top.getClass().getName().contains("com.facebook.ads") && !top.isFinishing()) {
            top.finish();
            reportClose();
        }
    }
}
