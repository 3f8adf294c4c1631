/*
 * Loads one Google Ad Manager banner view and places it in a container on request, turning the
 * view's listener events into this adapter's report calls. loadWithParams runs loadBannerAd on the
 * TaskExecutor, which builds a fresh view sized by resolveAdSize, and showIn attaches that view.
 * The SDK may record an impression before showIn runs. In that case showRequested and
 * pendingImpression hold the impression back, so reportInit fires only once a show has been
 * requested. load destroys the current view, and showWithParams does nothing.
 */
package adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;

import java.util.Map;

import executor.TaskExecutor;
import utils.AdUtils;

import app.bid.BidInfo;

import ads.platform.AdEventListener;

import ad.params.AdPaid;

public class BannerAdapter extends ads.platform.BannerAdapter<AdManagerAdView> {
    public final String tag = BannerAdapter.class.getSimpleName();
    public AdManagerAdView bannerView;
    /**
     * Size code from the last load: 1002 selects the medium rectangle and anything else an
     * adaptive banner. It stays -1 until a load runs.
     */
    public int adSize = -1;
    public boolean showRequested;
    /**
     * Set when an impression arrives before showIn; showIn reports it once and clears it.
     */
    public boolean pendingImpression;
    public String adId = "";

    public BannerAdapter(AdEventListener l) {
        super(l);
    }


    @Override
    public void load() {
        if (bannerView != null) {
            // The old view is destroyed before the reference is dropped. showRequested is reset so
            // the next view's impression waits for a new showIn.
            bannerView.destroy();
            bannerView = null;
            showRequested = false;
        }
    }


    @Override
    public boolean showIn(ViewGroup container) {
        AdLog.d("third", "[A4G] [Banner] 开始调用show，adId：" + this.adId);
        // bannerView is assigned as soon as loadBannerAd starts, so this can attach a view whose
        // request is still running; that view's impression then reports directly because this flag
        // is already true.
        showRequested = true;
        if (bannerView != null) {
            // The container is emptied first, so repeated showIn calls leave only this banner in
            // it.
            container.removeAllViews();
            if (adSize == 1002) {
                // The medium rectangle gets a fixed box of 300 by 250 dp converted to pixels;
                // other sizes use the container's default layout params.
                container.addView(bannerView, AdUtils.dpToPx(300.0F), AdUtils.dpToPx(250.0F));
            } else {
                container.addView(bannerView);
            }
            AdLog.d("third", "[A4G] [Banner] 开始show，直接回调show成功，adId：" + this.adId);
            if (pendingImpression) {
                pendingImpression = false;
                reportInit();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void loadWithParams(String adId, int size, Map<String, Object> mediationObjectMap) {

        this.adId = adId;
        TaskExecutor.getInstance().execute(() -> this.loadBannerAd(size, adId));


    }

    @Override
    public void showWithParams(String payload, int size, BidInfo bidInfo, Map<String, Object> mediationObjectMap) {


    }

    private void loadBannerAd(int size, String adId) {
        // Both flags are reset for the new view, so state left by the previous banner can neither
        // trigger nor suppress this one's impression report.
        showRequested = false;
        pendingImpression = false;
        Context context = ads.sdk.AdConfig2.getInstance().getContext();
        AdManagerAdView adView = new AdManagerAdView(context);
        // Assigned before the request is made, so showIn can attach the view while it is still
        // loading.
        bannerView = adView;
        adSize = size;
        adView.setAdSize(resolveAdSize(context, size));

        adView.setAdUnitId(adId);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                AdLog.d("third", "[A4G] [Banner] 加载成功，adId：" + adId);
                reportComplete();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                AdLog.d("third", "[A4G] [Banner] 加载失败，adId：" + adId + " code：" + error.getCode() + " message：" + error.toString());
                reportFailure(-1001, error.getCode(),
                        "AdMob no msg, BannerAd Load Fail, errorMsg = " + error.toString());
            }

            // Opening the ad is logged as a click and reported through reportShow.
            @Override
            public void onAdOpened() {
                AdLog.d("third", "[A4G] [Banner] 点击，adId：" + adId);
                reportShow();
            }

            @Override
            public void onAdImpression() {
                if (showRequested) {
                    AdLog.d("third", "[A4G] [Banner] show成功，adId：" + adId);
                    reportInit();
                } else {
                    pendingImpression = true;
                }
            }

            @Override
            public void onAdClosed() {
                AdLog.d("third", "[A4G] [Banner] 关闭，adId：" + adId);
                reportClose();
            }
        });
        adView.setOnPaidEventListener(adValue -> reportPaidEvent(adView, adValue));


        try {

            AdLog.d("third", "[A4G] [Banner] 开始加载，adId：" + adId);
            adView.loadAd(AdHelper.createRequestBuilder(context).build());
        } catch (Throwable error) {
            // Any Throwable from building or loading becomes a -2006 failure. The inner catch
            // drops anything thrown while logging or reporting, so nothing escapes the executor
            // task.
            try {
                AdLog.d("third", "[A4G] [Banner] 加载失败，adId：" + adId + " code：-2006 message：" + ThrowableLogHelper.exception(error));
                reportFailure(-2006, 0,
                        "load banner exception, platformId = 4" + "error : " + ThrowableLogHelper.exception(error));
            } catch (Throwable ignore) {
            }
        }
    }

    public final AdSize resolveAdSize(Context context, int size) {
        if (size == 1002) {
            return AdSize.MEDIUM_RECTANGLE;
        }
        return getAdaptiveSize(context);
    }

    public final AdSize getAdaptiveSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        final DisplayMetrics outMetrics;
        // Falls back to the resources' display metrics when no WindowManager service is returned.
        if (windowManager != null) {
            outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        } else {
            outMetrics = context.getResources().getDisplayMetrics();
        }

        // Width in dp is pixels divided by density, truncated by the int cast: 1080 px at density
        // 2.75 gives 392.7, so 392.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context,
                adWidth);
    }


    //报告广告收益
    private void reportPaidEvent(AdManagerAdView adView, AdValue adValue) {
        // Passes format argument 1, where the interstitial adapter passes 2 and the app-open
        // adapter 5.
        AdPaid adRevenue = AdHelper.createAdRevenue(1, adValue, adView.getResponseInfo());
        reportImpression(adRevenue);
        setBidInfo(adRevenue);
    }

}
