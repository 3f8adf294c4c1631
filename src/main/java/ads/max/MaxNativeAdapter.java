/*
 * Wraps the MAX native ad loader for the app's ad framework. loadWithParams records the ad unit id
 * and runs loadNativeAd on TaskExecutor. That task builds a fresh loader, attaches revenue and
 * load listeners that turn SDK events into report calls, and starts the load. The loaded ad is
 * held in nativeAd until bindView hands it, with its loader, to MaxNativeAdRenderer; load()
 * releases both. These two fields are shared by the executor task, the SDK callbacks, bindView and
 * load().
 */
package ads.max;

import android.content.Context;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import ad.params.AdPaid;
import ads.platform.AdEventListenerExtended;
import ads.platform.NativeAdapter;
import ads.sdk.AdConfig2;
import executor.TaskExecutor;
import app.bid.BidInfo;
import app.nativead.NativeAdView2;

public class MaxNativeAdapter extends NativeAdapter<MaxAd> {
    public final String tag = MaxNativeAdapter.class.getSimpleName();

    /**
     * Most recently loaded ad; on each successful load the previous one is destroyed before being
     * replaced.
     */
    public MaxAd nativeAd;
    /**
     * Created anew by every loadNativeAd call; the renderer needs it to draw nativeAd.
     */
    public MaxNativeAdLoader nativeAdLoader;
    /**
     * Used in this class only for the log lines in bindView.
     */
    public String adId = "";

    public MaxNativeAdapter(AdEventListenerExtended eventListener) {
        super(eventListener);
    }

    @Override
    public void loadWithParams(final String finalAdId, Map<String, Object> params) {
        adId = finalAdId;

        AdLog.d("third", "[Max] [原生] 开始加载，adId：" + finalAdId);

        // SDK setup and loading run on the executor, not the caller's thread; the lambda captures
        // finalAdId and params.
        TaskExecutor.getInstance().execute(() -> loadNativeAd(finalAdId, params));
    }


    private void loadNativeAd(final String finalAdId, Map<String, Object> params) {
        // The context comes from the global config, not from the caller.
        Context context = AdConfig2.getInstance().getContext();
        nativeAdLoader = new MaxNativeAdLoader(finalAdId, context);
        nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (ad != null) {
                    // getRevenue is USD per impression, so multiplying by 1000 gives a per-mille
                    // value, e.g. 0.0025 becomes 2.5; the other constructor arguments are fixed
                    // for every native impression.
                    AdPaid paid = new AdPaid(ad.getRevenue() * 1000.0, "USD", 1, "", 3, -1, "");
                    reportImpression(paid);
                    setBidInfo(paid);
                }
            }
        });
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(@Nullable MaxNativeAdView nativeAdView, MaxAd ad) {
                AdLog.d("third", "[Max] [原生] 加载成功，adId：" + finalAdId);

                if (ad != null) {
                    reportEcpm(ad.getRevenue() * 1000.0);
                }

                // On the first load nativeAd is null and nothing is destroyed; later loads release
                // the held ad so only one is kept.
                if (nativeAd != null && nativeAdLoader != null) {
                    nativeAdLoader.destroy(nativeAd);
                }
                nativeAd = ad;
                // Completion is reported after nativeAd is set, so a bindView call that follows it
                // finds the new ad.
                reportComplete();
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                AdLog.d("third", "[Max] [原生] 点击，adId：" + finalAdId);
                // A click is reported through reportShow.
                reportShow();
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError maxError) {
                // With a null error no failure is reported at all.
                if (maxError != null) {
                    int error = maxError.getCode();
                    AdLog.d("third", "[Max] [原生] 加载失败，adId：" + finalAdId + " code：" + maxError.getCode() + " message：failedToReceiveAd");
                    // -1001 is the framework's code; the SDK's own code is passed second.
                    reportFailure(-1001, error, "failedToReceiveAd");
                }
            }
        });

        if (null != params) {
            try {
                // The floor must be a String; another type throws ClassCastException, which is
                // swallowed so the load still proceeds, and a missing key passes null.
                String mCpmForFloor = (String) params.get("arg_cpm_for_floor");
                nativeAdLoader.setExtraParameter("jC7Fp", mCpmForFloor);
            } catch (Exception e) {

            }
        }

        nativeAdLoader.loadAd();
    }

    @Override
    public void load() {
        // Despite its name, load() only releases the current ad and its loader. A new load starts
        // only through loadWithParams.
        if (null != nativeAd && null != nativeAdLoader) {
            nativeAdLoader.destroy(nativeAd);
            nativeAd = null;
        }
        if (null != nativeAdLoader) {
            nativeAdLoader.destroy();
            nativeAdLoader = null;
        }
    }

    @Override
    public void showWithParams(String adId, BidInfo bidInfo) {

    }

    @Override
    public boolean bindView(NativeAdView2 view) {
        AdLog.d("third", "[Max] [原生] 开始调用show，adId：" + adId);
        if (null == view || null == view.getContext()) {
            return false;
        }

        // Without a loaded ad nothing is rendered; a new renderer is built on every call from the
        // current loader and ad.
        if (null != nativeAd) {
            AdLog.d("third", "[Max] [原生] 开始show，adId：" + adId);

            MaxNativeAdRenderer renderer = new MaxNativeAdRenderer(nativeAdLoader, nativeAd);
            boolean isShow = renderer.renderInto(view);
            // reportInit is sent only when rendering succeeded.
            if (isShow){
                AdLog.d("third", "[Max] [原生] 直接回调show成功，adId：" + adId);
                // The impression's revenue is counted once, from its paid event.
                reportInit();
            }

            return isShow;
        }
        return false;
    }
}
