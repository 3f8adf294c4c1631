/*
 * Wraps an AdMob AdView so the ad platform can load it as a banner, place it in a container and
 * receive reporting callbacks. loadWithParams picks the unit id, then on the main thread builds a
 * fresh AdView sized by buildAdSize, reads floor and server CPM from params, attaches load,
 * impression, click and paid listeners and starts the request. When the load succeeds, eCPM is
 * reported through reportEcpmBanner or its position variant. showIn later attaches the loaded view
 * to a container. The shown and reportOnShow flags let an impression that arrives before showIn be
 * reported once the view is placed.
 */
package admob.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import java.util.Map;
import java.util.Objects;

import app.bid.BidInfo;

import ads.platform.BannerAdapter;
import ads.platform.AdEventListener;

import ad.params.AdPaid;

import ads.sdk.AdConfig2;

import cache.AdCacheManager;
import cache.EcpmUtil;

import utils.AdUtils;

public class AdmobBannerAdapter extends BannerAdapter<AdView> {
    private final String tag = AdmobBannerAdapter.class.getSimpleName();
    /**
     * True once showIn has placed the current view; cleared by load() and at the start of each new
     * load, and checked by onAdImpression to decide whether to report now or defer.
     */
    private boolean shown;
    /**
     * Stays -1 until a load runs; the value 1002 selects the medium rectangle size and the fixed
     * 300x250 dp layout in showIn.
     */
    private int sizeType = -1;
    private String adUnitId = "";
    private AdView adView;
    /**
     * Bound to the main looper, so AdView creation, listener setup and loadAd all run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set when an impression fires before showIn; showIn reports the impression and clears the
     * flag.
     */
    private boolean reportOnShow;
    /**
     * Empty until response info is read; AdmobUtils.getPositionCode on it decides between the
     * position-based and the generic report calls.
     */
    private String adSourceId = "";
    private String adSourceInstanceId = "";
    /**
     * Price segment of the floor, set only on a successful load with a floor above 0; the paid
     * listener compares against it before updating the cache.
     */
    private double ecpm = -1;

    public AdmobBannerAdapter(AdEventListener listener) {
        super(listener);
    }

    /**
     * @return the current screen width in DIP units.
     */
    public static int getScreenWidthDp(Context context) {
        // Uses the default display's metrics when a WindowManager is available, otherwise the
        // resources' metrics; the dp width truncates, e.g. 1080 px at density 2.75 gives 392.7,
        // returned as 392.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();

        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }

        float widthPixels = metrics.widthPixels;
        float density = metrics.density;
        return (int) (widthPixels / density);
    }

    @Override
    public boolean showIn(ViewGroup viewGroup) {
        AdLog.d("third", "[Admob] [Banner] 开始调用show，adId：" + adUnitId);
        shown = true;
        if (adView != null) {
            try {
                // Response info can be null before a load completes; any exception here is only
                // printed, so the view is still shown with the previous source ids.
                if (adView.getResponseInfo() != null) {
                    ResponseInfo responseInfo = adView.getResponseInfo();
                    AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                    if (adapterResponseInfo != null) {
                        adSourceId = adapterResponseInfo.getAdSourceId();
                        adSourceInstanceId = adapterResponseInfo.getAdSourceInstanceId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clears the container so it holds only this ad view.
            viewGroup.removeAllViews();
            // For size type 1002 the view gets explicit 300x250 dp layout bounds matching
            // MEDIUM_RECTANGLE; other sizes use the container's default layout params.
            if (sizeType == 1002) {
                viewGroup.addView(adView, AdUtils.dpToPx(300.0F), AdUtils.dpToPx(250.0F));
            } else {
                viewGroup.addView(adView);
            }
            AdLog.d("third", "[Admob] [Banner] 开始show，直接回调show成功，adId：" + adUnitId);
            // The impression arrived before show was called, so report it now
            if (reportOnShow) {
                // Cleared before reporting so the deferred impression is reported only once.
                reportOnShow = false;
                int position = AdmobUtils.getPositionCode(adSourceId);
                if (position > -1) {
                    reportDuration(position);
                } else {
                    reportInit();
                }

            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Banner style overrides sizeType: it gives an inline adaptive size at full screen width with
     * a 250 dp height cap. Otherwise 1002 gives a medium rectangle and any other value gives an
     * anchored adaptive banner for the current orientation, e.g. 392 dp wide on the screen above.
     */
    private AdSize buildAdSize(Context context, int sizeType, boolean isBannerStyle) {
        if (isBannerStyle) {
            return AdSize.getInlineAdaptiveBannerAdSize(getScreenWidthDp(context), 250);
        } else {
            return sizeType == 1002 ? AdSize.MEDIUM_RECTANGLE
                    : AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, getScreenWidthDp(context));
        }
    }

    /**
     * The 1e-12 threshold treats 0 and the -1 "no floor" value as absent. A saved eCPM under
     * adUnitId + "_4" takes precedence as the bar to beat; only without one is the server value
     * used. For example, ecpm 1.5 against a saved 1.2 is reported, while against no saved value
     * and server -1 it is also reported. reportComplete runs on every path.
     */
    private void reportEcpmBanner(double ecpm, double ecpmInServer) {
        if (ecpm > 0.000000000001) {
            final String ecpmKey = adUnitId + "_" + String.valueOf(4);
            double savedEcpm = AdmobEcpmUtil.getInstance().getEcpm(ecpmKey);
            if (savedEcpm > 0.000000000001) {
                if (ecpm > savedEcpm) {
                    reportEcpm(ecpm);

                }
            } else {
                if (ecpm > ecpmInServer) {
                    reportEcpm(ecpm);
                }
            }
        }
        reportComplete();
    }

    /**
     * Same eCPM decision as reportEcpmBanner, but it finishes with reportStatus(position) instead
     * of reportComplete.
     */
    private void reportEcpmBannerWithPosition(double ecpm, int position, double ecpmInServer) {
        if (ecpm > 0.000000000001) {
            final String ecpmKey = adUnitId + "_" + String.valueOf(4);
            double savedEcpm = AdmobEcpmUtil.getInstance().getEcpm(ecpmKey);
            if (savedEcpm > 0.000000000001) {
                if (ecpm > savedEcpm) {
                    reportEcpm(ecpm);

                }
            } else {
                if (ecpm > ecpmInServer) {
                    reportEcpm(ecpm);
                }
            }
        }
        reportStatus(position);
    }

    @Override
    public void load() {
        if (adView != null) {
            adView.destroy();
            adView = null;
            shown = false;
        }
    }

    @Override
    public void showWithParams(String ecpmKey, int position, BidInfo bidInfo, @NonNull final Map<String, Object> params) {

    }

    @Override
    public void loadWithParams(final String adId, final int sizeType, @NonNull final Map<String, Object> params) {
        // In test mode a fixed unit id replaces the caller's id.
        if (AdUtils.isTestMode(getPriority())) {
            adUnitId = "ca-app-pub-3940256099942544/6300978111";
        } else {
            adUnitId = adId;
        }
        // Banner style only when the value is exactly an Integer equal to 40101; a missing key or
        // a value of another numeric type gives false.
        final boolean isBannerStyle = Objects.equals(params.get("arg_ad_banner_style"), Integer.valueOf(40101));
        // All SDK work is posted to the main thread, so adUnitId is set before this runnable runs,
        // and the runnable reads the field as it stands when it executes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each load starts a new display cycle, so deferred-impression state from a
                // previous view is discarded.
                shown = false;
                reportOnShow = false;
                Context context = AdConfig2.getInstance().getContext();
                final AdView adView = new AdView(context);
                // Stored in the field before listeners are attached, because onAdLoaded and showIn
                // read the field rather than this local.
                AdmobBannerAdapter.this.adView = adView;
                AdmobBannerAdapter.this.sizeType = sizeType;
                AdSize adSize = buildAdSize(context, sizeType, isBannerStyle);
                adView.setAdSize(adSize);
                adView.setAdUnitId(adUnitId);
                String mCpmForAdmob = "";
                double mCpmForFloor = -1;
                double mCpmForServer = -1;
                try {
                    // "150" in arg_cpm_for_floor becomes a floor of 1.5. A missing server value
                    // throws on unboxing inside the try, which leaves the server CPM at -1 but
                    // keeps the floor already parsed. A non-numeric floor string leaves both
                    // values at -1, yet still sends the raw string to the request builder.
                    if (params != null) {
                        mCpmForAdmob = (String) params.get("arg_cpm_for_floor");
                        String cpm = mCpmForAdmob;
                        if (!TextUtils.isEmpty(cpm)) {
                            mCpmForFloor = Double.parseDouble(cpm) / 100.0;
                        } else {
                            mCpmForFloor = -1;
                        }
                        mCpmForServer = (double) params.get("arg_cpm_for_server");
                    }
                } catch (Exception e) {

                }
                // Effectively-final copies are needed so the anonymous listeners below can capture
                // them.
                final double cpmForFloor = mCpmForFloor;
                final double cpmForServer = mCpmForServer;
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdLog.d("third", "[Admob] [Banner] 关闭，adId：" + adUnitId);
                        reportClose();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The cache is told of the failure only when a positive floor was
                        // supplied.
                        if (cpmForFloor > 0) {
                            AdCacheManager.getInstance().onLoadFailed(adUnitId, cpmForFloor);
                        }
                        AdLog.d("third", "[Admob] [Banner] 加载失败，adId：" + adUnitId + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString());
                        reportFailure(-1001, loadAdError.getCode(), "AdMob no msg, BannerAd Load Fail, errorMsg = " + loadAdError.toString());
                    }

                    @Override
                    public void onAdImpression() {
                        // An impression before showIn is deferred through reportOnShow rather than
                        // reported now.
                        if (shown) {
                            AdLog.d("third", "[Admob] [Banner] show成功，adId：" + adUnitId);
                            int position = AdmobUtils.getPositionCode(adSourceId);
                            if (position > -1) {
                                reportDuration(position);
                            } else {
                                reportInit();
                            }
                        } else {
                            reportOnShow = true;
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        AdLog.d("third", "[Admob] [Banner] 加载成功，adId：" + adUnitId);
                        // The cache is notified, and ecpm is recorded, only when a positive floor
                        // was supplied; otherwise ecpm stays at its previous value.
                        if (cpmForFloor > 0) {
                            AdCacheManager.getInstance().onLoadSuccess(adUnitId, cpmForFloor);
                            ecpm = EcpmUtil.toPriceSeg(cpmForFloor);
                        }
                        try {
                            AdView adView = AdmobBannerAdapter.this.adView;
                            // If response info is null the resulting exception is caught below and
                            // the generic report path runs.
                            ResponseInfo responseInfo = adView.getResponseInfo();
                            AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                            if (adapterResponseInfo != null) {
                                adSourceId = adapterResponseInfo.getAdSourceId();
                                adSourceInstanceId = adapterResponseInfo.getAdSourceInstanceId();
                                int position = AdmobUtils.getPositionCode(adSourceId);
                                if (position > -1) {
                                    reportEcpmBannerWithPosition(cpmForFloor, position, cpmForServer);
                                } else {
                                    reportEcpmBanner(cpmForFloor, cpmForServer);
                                }
                            } else {
                                reportEcpmBanner(cpmForFloor, cpmForServer);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            reportEcpmBanner(cpmForFloor, cpmForServer);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        AdLog.d("third", "[Admob] [Banner] 点击，adId：" + adUnitId);
                        // Opening the ad is treated as the click event: it reports a click with
                        // the position code when one exists, and reportShow otherwise.
                        int position = AdmobUtils.getPositionCode(adSourceId);
                        if (position > -1) {
                            reportClick(position);
                        } else {
                            reportShow();
                        }
                    }
                });

                // Each paid event builds an AdPaid of type 1 with the current source ids. With a
                // positive floor, the cache is updated only when the paid value's price segment
                // differs from ecpm, and the event is marked sent. Every paid event is reported as
                // an impression and stored as bid info.
                adView.setOnPaidEventListener(value -> {
                    AdPaid adPaid = AdmobUtils.buildAdValue(1, value, adSourceId, adSourceInstanceId);
                    if (cpmForFloor > 0) {
                        if (EcpmUtil.toPriceSeg(adPaid.getPaidValue()) != ecpm) {
                            AdCacheManager.getInstance().updatePaid(adUnitId, adPaid.getPaidValue());
                        }
                        adPaid.setSent(true);
                    }
                    reportImpression(adPaid);
                    setBidInfo(adPaid);
                });
                // Catches Throwable so a failure in building or loading is reported as -2006
                // instead of escaping the posted runnable; the inner catch also keeps a failing
                // report from propagating.
                try {
                    AdLog.d("third", "[Admob] [Banner] 开始加载，adId：" + adUnitId);
                    AdRequest.Builder builder = AdmobUtils.createAdRequestBuilder(context, mCpmForAdmob);
                    final AdRequest adRequest = builder.build();
                    adView.loadAd(adRequest);
                } catch (Throwable e) {
                    try {
                        AdLog.d("third", "[Admob] [Banner] 加载失败，adId：" + adUnitId + " code：" + -2006 + " message：" + ThrowableLogHelper.exception(e));
                        reportFailure(-2006, 0, "load banner exception, platformId = " + 4 + "error : " + ThrowableLogHelper.exception(e));
                    } catch (Throwable ignored) {
                    }
                }
            }
        });
    }

}
