/*
 * Wraps an AdMob InterstitialAd so the ad platform can load, show and track it. loadWithParams
 * parses the floor, server CPM and transparent flag from params on the main thread, then calls
 * InterstitialAd.load. On success onAdLoaded stores the ad, attaches paid and full-screen
 * callbacks, updates the cache and reports eCPM. show consumes the stored ad once, either directly
 * or through an intermediate activity handed the ad via AdBase.pendingAd, and resets the click
 * counter and close flag. Click callbacks count clicks and finish the top ad activity when
 * configured limits are reached, while reportCloseOnce keeps the close reported once per show
 * whether it comes from a forced finish or from dismissal.
 */
package admob.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import java.util.Map;
import java.util.Random;

import app.bid.BidInfo;

import ads.platform.InterstitialAdapter;
import ads.platform.AdEventListener;

import ad.params.AdPaid;

import ads.sdk.AdConfig2;

import ads.core.SdkConfigManager;

import app.ads.ActivityTracker;

import app.pages.router.MediumActivityRouter;

import cache.AdCacheManager;
import cache.EcpmUtil;

import utils.AdUtils;

import base.AdBase;

public class AdmobInterstitialAdapter extends InterstitialAdapter<InterstitialAd> {
    private final String tag = AdmobInterstitialAdapter.class.getSimpleName();
    private String adUnitId = "";
    private InterstitialAd interstitialAd;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Clicks recorded since the last show, compared against the configured click limits.
     */
    private int showCount = 0;
    private String adSourceId = "";
    private String adSourceInstanceId = "";
    /**
     * Price segment of the floor from the last load with a positive floor; a negative value also
     * enables the intermediate-activity path in show.
     */
    private double ecpm = -1;
    /**
     * Read from params on each load; when the key is missing the previous value is kept.
     */
    private boolean transparentForAdmob = false;
    /**
     * Set once the close of the current show has been reported, so it is reported only once.
     */
    private boolean closeReported;

    public AdmobInterstitialAdapter(AdEventListener adEventListener) {
        super(adEventListener);
    }

    @Override
    public boolean isAutoLoad() {
        Activity activity = ActivityTracker.getInstance().getTopAdActivity();
        if (activity == null) {
            return false;
        }
        if (activity.getClass().getName().contains("com.google.android.gms.ads.AdActivity")
                || activity.getClass().getName().contains("com.facebook.ads")
                || activity.getClass().getName().contains("com.mbridge.msdk")
                || activity.getClass().getName().contains("sg.bigo.ads.")) {
            if (activity.isFinishing()) {
                return false;
            }
            activity.finish();
            reportCloseOnce();
            return true;
        }
        return false;
    }

    private void reportCloseOnce() {
        if (!closeReported) {
            closeReported = true;
            reportClose();
        }
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        AdLog.d("third", "[Admob] [插页] 开始调用show，adId：" + adUnitId);
        if (interstitialAd == null || activity == null) {
            return false;
        }
        try {
            ResponseInfo responseInfo = interstitialAd.getResponseInfo();
            AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
            if (adapterResponseInfo != null) {
                adSourceId = adapterResponseInfo.getAdSourceId();
                adSourceInstanceId = adapterResponseInfo.getAdSourceInstanceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdLog.d("third", "[Admob] [插页] 开始show，adId：" + adUnitId);
        // Resetting here makes the click limits and the single close report apply per show.
        showCount = 0;
        closeReported = false;
        // The intermediate activity is used only when no positive floor set ecpm and the
        // transparent flag is on; the ad is handed over through the static AdBase.pendingAd for
        // the routed activity class to show.
        if (ecpm < 0 && transparentForAdmob) {
            // Show the ad through an intermediate activity
            AdBase.pendingAd = interstitialAd;
            Class cls = MediumActivityRouter.getInstance().getActivityClass(adUnitId);
            Intent intent = new Intent(activity, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
        } else {
            interstitialAd.show(activity);
        }
        // The reference is dropped after either path, so each loaded ad is shown at most once and
        // later calls return false until a new load succeeds.
        interstitialAd = null;
        return true;
    }

    private void closeAdActivity() {
        // Finishes the top activity only if it is the AdMob ad activity and not already finishing;
        // the close is reported at that point, so a later dismissal callback does not report it
        // again.
        Activity activity = ActivityTracker.getInstance().getTopAdActivity();
        if (activity != null && activity.getClass().getName().contains("com.google.android.gms.ads.AdActivity")) {
            if (!activity.isFinishing()) {
                activity.finish();
                reportCloseOnce();
            }
        }
    }

    private void closeFacebookAdActivity() {
        // Same as closeAdActivity, but it matches the other listed class-name prefix.
        Activity activity = ActivityTracker.getInstance().getTopAdActivity();
        if (activity != null && activity.getClass().getName().contains("com.facebook.ads")) {
            if (!activity.isFinishing()) {
                activity.finish();
                reportCloseOnce();
            }
        }
    }

    /**
     * The 1e-12 threshold treats 0 and -1 as no floor. A saved eCPM under adUnitId + "_4" is the
     * bar when present, otherwise the server value; for example, 1.5 against saved 2.0 is not
     * reported. reportComplete always runs.
     */
    private void reportEcpmInterstitial(double ecpm, double ecpmInServer) {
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
     * Same decision as reportEcpmInterstitial, finishing with reportStatus(position) instead of
     * reportComplete.
     */
    private void reportEcpmInterstitialWithPosition(double ecpm, int position, double ecpmInServer) {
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
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    public void showWithParams(String ecpmKey, BidInfo bidInfo) {

    }

    @Override
    public void loadWithParams(final String adId, final Map<String, Object> params) {
        if (AdUtils.isTestMode(getPriority())) {
            adUnitId = adId;
        } else {
            adUnitId = adId;
        }
        // Everything runs on the main thread, and the outer try turns any synchronous failure into
        // a -2006 failure report.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLog.d("third", "[Admob] [插页] 开始加载，adId：" + adUnitId);
                    Context context = AdConfig2.getInstance().getContext();
                    String mCpmForAdmob = "";
                    double mCpmForFloor = -1;
                    double mCpmForServer = -1;
                    // "150" in arg_cpm_for_floor becomes a floor of 1.5. A missing server value
                    // keeps -1, and the transparent flag is still read.
                    try {
                        if (params != null) {
                            mCpmForAdmob = (String) params.get("arg_cpm_for_floor");
                            String cpm = mCpmForAdmob;
                            if (!TextUtils.isEmpty(cpm)) {
                                mCpmForFloor = Double.parseDouble(cpm) / 100.0;
                            } else {
                                mCpmForFloor = -1;
                            }
                            Object server = params.get("arg_cpm_for_server");
                            if (server != null) {
                                mCpmForServer = (double) server;
                            }
                            // A missing flag throws on unboxing and is swallowed, so the field
                            // keeps the previous load's value. A server value of the wrong type
                            // throws before this line, so the flag is not read in that case.
                            transparentForAdmob = (boolean) params.get("arg_transparent_for_admob");
                        }
                    } catch (Exception e) {

                    }
                    // Final copies are captured by the load callback and the listeners nested in
                    // it.
                    final double cpmForFloor = mCpmForFloor;
                    final double cpmForServer = mCpmForServer;
                    AdRequest.Builder builder = AdmobUtils.createAdRequestBuilder(context, mCpmForAdmob);
                    final AdRequest adRequest = builder.build();
                    InterstitialAd.load(context, adUnitId, adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd ad) {
                                    super.onAdLoaded(ad);
                                    AdLog.d("third", "[Admob] [插页] 加载成功，adId：" + adUnitId);
                                    // Stored before callbacks are attached, because show and the
                                    // response-info read below use the field.
                                    AdmobInterstitialAdapter.this.interstitialAd = ad;
                                    // Each paid event builds an AdPaid of type 1 only in the
                                    // banner case; here it is type 2, with the source ids current
                                    // at that moment.
                                    ad.setOnPaidEventListener(value -> {
                                        AdPaid adPaid = AdmobUtils.buildAdValue(2, value, adSourceId, adSourceInstanceId);
                                        // In test mode the paid value is replaced by a random
                                        // integer from 0 to 99 before the cache comparison.
                                        if (AdUtils.isTestMode(getPriority())) {
                                            adPaid.setPaidValue(new Random().nextInt(100));
                                        }

                                        // With a positive floor, the cache is updated only when
                                        // the paid price segment differs from ecpm, and the event
                                        // is marked sent; reporting and bid info happen for every
                                        // event.
                                        if (cpmForFloor > 0) {
                                            if (EcpmUtil.toPriceSeg(adPaid.getPaidValue()) != ecpm) {
                                                AdCacheManager.getInstance().updatePaid(adUnitId, adPaid.getPaidValue());
                                            }
                                            adPaid.setSent(true);
                                        }
                                        reportImpression(adPaid);
                                        setBidInfo(adPaid);
                                    });
                                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdClicked() {
                                            // Called when a click is recorded for an ad.
                                            super.onAdClicked();
                                            AdLog.d("third", "[Admob] [插页] 点击，adId：" + adUnitId);
                                            int position = AdmobUtils.getPositionCode(adSourceId);
                                            if (position > -1) {
                                                reportClick(position);
                                            } else {
                                                reportShow();
                                            }
                                            // Both limits are checked after every click and apply
                                            // only when positive. For example, with an AdMob limit
                                            // of 2 the second click finishes the ad activity; the
                                            // two limits act independently on the same counter.
                                            showCount++;
                                            int clickLimit = SdkConfigManager.getInstance().getAdmobClickLimit();
                                            if (clickLimit > 0) {
                                                if (showCount >= clickLimit) {
                                                    closeAdActivity();
                                                }
                                            }
                                            int metaClickLimit = SdkConfigManager.getInstance().getMetaClickLimit();
                                            if (metaClickLimit > 0) {
                                                if (showCount >= metaClickLimit) {
                                                    closeFacebookAdActivity();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when ad is dismissed.
                                            AdLog.d("third", "[Admob] [插页] 关闭，adId：" + adUnitId);
                                            // Goes through reportCloseOnce, so nothing is reported
                                            // again if a forced finish already reported the close.
                                            reportCloseOnce();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Called when ad fails to show.
                                            AdLog.d("third", "[Admob] [插页] show失败，adId：" + adUnitId + " code：" + adError.getCode() + " message：" + adError.toString());
                                            // A show failure is reported through reportLoad with
                                            // code -4001, the SDK error code and the unit id.
                                            reportLoad(-4001, adError.getCode(), tag + " | adId = " + adUnitId + " | " + adError.toString());
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Called when ad is shown.
                                            AdLog.d("third", "[Admob] [插页] show成功，adId：" + adUnitId);
                                            int position = AdmobUtils.getPositionCode(adSourceId);
                                            if (position > -1) {
                                                reportDuration(position);
                                            } else {
                                                reportInit();
                                            }
                                        }
                                    });
                                    // Runs after the callbacks are attached; ecpm is only updated
                                    // when a positive floor was supplied.
                                    if (cpmForFloor > 0) {
                                        AdCacheManager.getInstance().onLoadSuccess(adUnitId, cpmForFloor);
                                        ecpm = EcpmUtil.toPriceSeg(cpmForFloor);
                                    }
                                    try {
                                        InterstitialAd interstitialAd = AdmobInterstitialAdapter.this.interstitialAd;
                                        // Null response info throws inside the try and falls back
                                        // to the generic eCPM report.
                                        ResponseInfo responseInfo = interstitialAd.getResponseInfo();
                                        AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                                        if (adapterResponseInfo != null) {
                                            adSourceId = adapterResponseInfo.getAdSourceId();
                                            adSourceInstanceId = adapterResponseInfo.getAdSourceInstanceId();
                                            int position = AdmobUtils.getPositionCode(adSourceId);
                                            if (position > -1) {
                                                reportEcpmInterstitialWithPosition(cpmForFloor, position, cpmForServer);
                                            } else {
                                                reportEcpmInterstitial(cpmForFloor, cpmForServer);
                                            }
                                        } else {
                                            reportEcpmInterstitial(cpmForFloor, cpmForServer);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        reportEcpmInterstitial(cpmForFloor, cpmForServer);
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);
                                    // The cache is told of the failure only when a positive floor
                                    // was supplied.
                                    if (cpmForFloor > 0) {
                                        AdCacheManager.getInstance().onLoadFailed(adUnitId, cpmForFloor);
                                    }
                                    AdLog.d("third", "[Admob] [插页] 加载失败，adId：" + adUnitId + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString());
                                    reportFailure(-1001, loadAdError.getCode(), loadAdError.toString());
                                }
                            });

                } catch (Exception e) {
                    // Covers exceptions thrown synchronously by context lookup, request building
                    // or the load call itself.
                    AdLog.d("third", "[Admob] [插页] 加载失败，adId：" + adUnitId + " code：" + -2006 + " message：" + ThrowableLogHelper.exception(e));
                    reportFailure(-2006, 0, "load interstitial exception, platformId = " + 4 + "error : " + ThrowableLogHelper.exception(e));
                }
            }
        });
    }


}
