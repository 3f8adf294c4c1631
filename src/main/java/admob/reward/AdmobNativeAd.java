/*
 * Loads native ads through the Google Mobile Ads AdLoader and passes their lifecycle into the
 * NativeAdapter reporting methods. loadWithParams picks the ad unit and reads the content URL,
 * floor price and server price from the params map. It then posts the request to the main thread,
 * where the first loaded ad is kept and later ones are queued. Paid, click, impression and close
 * callbacks report through the parent class. Each one branches on the position code of the ad
 * source id that the load callback stores in shared fields. bindView hands the current ad to
 * AdmobNativeBinder, so it relies on a completed load.
 */
package admob.reward;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import cache.AdCacheManager;
import cache.EcpmUtil;
import utils.AdUtils;
import ads.platform.AdEventListenerExtended;
import ads.platform.NativeAdapter;
import ads.sdk.AdConfig2;
import ad.params.AdPaid;
import app.bid.BidInfo;
import app.nativead.NativeAdView2;

public class AdmobNativeAd extends NativeAdapter<NativeAd> {
    public final String tag = AdmobNativeAd.class.getSimpleName();
    /**
     * Ads that arrive while nativeAd is already set; each one gets a random UUID appended to adIds
     * in the same step, so the two lists grow together.
     */
    public final LinkedList<NativeAd> cachedAds = new LinkedList<>();
    public final LinkedList<UUID> adIds = new LinkedList<>();

    /**
     * Source id of the most recently loaded ad, also re-read in bindView; it selects the report
     * branch in the listener callbacks and is copied into paid events.
     */
    public String adSourceId = "";
    public String adUnitId;
    public Handler mainHandler;
    public NativeAd nativeAd;

    /**
     * Price segment (EcpmUtil.toPriceSeg) of the last floor that loaded successfully; it stays -1
     * until then, and onPaid compares the paid value's segment against it.
     */
    public double lastPrice = -1.0d;
    /**
     * Instance id that goes with adSourceId; it is set at the same points and passed into every
     * paid event.
     */
    public String adSourceInstanceId = "";

    public AdmobNativeAd(AdEventListenerExtended actionListener) {
        super(actionListener);
        // Loads are posted to this main-looper handler, so the AdLoader is built and started on
        // the UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void load() {
        // Only releases the ad currently held; the request itself is made by loadWithParams.
        try {
            if (this.nativeAd != null) {
                this.nativeAd.destroy();
                this.nativeAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadWithParams(String adId, Map<String, Object> params) {
        // In test mode the fixed test unit id replaces the caller's id.
        if (AdUtils.isTestMode(getPriority())) {
            adUnitId = "ca-app-pub-3940256099942544/2247696110";
        } else {
            adUnitId = adId;
        }
        String contentUrl = "";
        // A missing key leaves contentUrl null. A non-String value throws a ClassCastException
        // that is swallowed, which keeps the empty default.
        try {
            if (params != null) {
                Object o = params.get("arg_ad_content_url");
                contentUrl = (String) o;
            }
        } catch (Exception ignored) {

        }
        AdLog.d("third", "[Admob] [原生] " + "contentUrl" + "：" + contentUrl);
        // Copied into an effectively final local so the Runnable can capture it.
        String finalUrl = contentUrl;
        this.mainHandler.post(new Runnable() {
            // Floor and server prices are fixed once in run() and read by both the load callback
            // and the failure listener.
            private double floor, server;

            // Builds the paid event with app ad type 3 and the stored source ids. When a floor was
            // set, the cache manager gets the paid value only if its price segment differs from
            // lastPrice, and the event is marked sent either way. Impression and bid info are
            // reported for every paid event.
            private void onPaid(double cpmFloor, AdValue value) {
                AdPaid paid = AdmobUtils.buildAdValue(3, value, adSourceId, adSourceInstanceId);
                if (cpmFloor > 0.0) {
                    if (EcpmUtil.toPriceSeg(paid.getPaidValue()) != lastPrice) {
                        AdCacheManager.getInstance().updatePaid(adUnitId, paid.getPaidValue());
                    }
                    paid.setSent(true);
                }
                AdmobNativeAd.this.reportImpression(paid);
                AdmobNativeAd.this.setBidInfo(paid);
            }

            private void onNativeAdLoaded(double cpmFloor, double cpmServer, NativeAd ad) {
                // The first loaded ad is shown, later ones are queued
                if (nativeAd == null) {
                    nativeAd = ad;
                } else {
                    cachedAds.add(ad);
                    adIds.add(UUID.randomUUID());
                }
                // The listener captures this load's floor, so a queued ad still reports against
                // the floor it was loaded with.
                ad.setOnPaidEventListener(value -> onPaid(cpmFloor, value));
                AdLog.d("third", "[Admob] [原生] " + "加载成功" + "，adId" + "：" + adUnitId);
                // Only a positive floor reaches the cache manager; -1 means no floor was supplied.
                if (cpmFloor > 0.0) {
                    AdCacheManager.getInstance().onLoadSuccess(adUnitId, cpmFloor);
                    lastPrice = EcpmUtil.toPriceSeg(cpmFloor);
                }
                try {
                    // Source ids are read from the ad just loaded, and are used by later
                    // click and impression reports.
                    AdapterResponseInfo loadedAdapterResponseInfo = ad.getResponseInfo()
                            .getLoadedAdapterResponseInfo();
                    if (loadedAdapterResponseInfo != null) {
                        adSourceId = loadedAdapterResponseInfo.getAdSourceId();
                        adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
                        // A known source id (a code above -1) ends with reportStatus for that
                        // code. An unknown id, missing response info or an exception while reading
                        // it ends with reportComplete instead.
                        int positionCode = AdmobUtils.getPositionCode(adSourceId);
                        if (positionCode > -1) {
                            checkFloorAndReportWithType(cpmFloor, positionCode, cpmServer);
                        } else {
                            checkFloorAndReport(cpmFloor, cpmServer);
                        }
                    } else {
                        checkFloorAndReport(cpmFloor, cpmServer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    checkFloorAndReport(cpmFloor, cpmServer);
                }
            }

            @Override
            public void run() {
                Context context = AdConfig2.getInstance().getContext();
                // Both prices stay -1 when params are null or parsing fails.
                double cpmFloor = -1;
                double cpmForS = -1;
                String cpm = "";
                try {
                    if (params != null) {
                        Object o = params.get("arg_cpm_for_floor");
                        cpm = (String) o;
                        if (!TextUtils.isEmpty(cpm)) {
                            // The floor string is divided by 100, so "250" becomes 2.5; the raw
                            // string is sent with the request later.
                            cpmFloor = (Double.parseDouble(cpm) / 100d);
                        }
                        o = params.get("arg_cpm_for_server");
                        // A missing or non-Double server price throws here and is swallowed,
                        // leaving cpmForS at -1. A bad floor string also throws first, so the
                        // server price is never read.
                        cpmForS = (double) o;
                    }
                } catch (Exception e) {
                }
                floor = cpmFloor;
                server = cpmForS;

                AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                        .forNativeAd(ad -> onNativeAdLoaded(floor, server, ad))
                        .withAdListener(new AdListener() {
                    // Set by onAdClicked so that an onAdOpened right after a click doesn't report
                    // it again; opening, closing and impression all reset it.
                    public boolean clicked = false;

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);

                        // Only loads that carried a floor are reported to the cache manager as
                        // failed.
                        if (floor > 0) {
                            AdCacheManager.getInstance().onLoadFailed(adUnitId, floor);
                        }
                        AdLog.d("third", "[Admob] [原生] " + "加载失败，adId" + "：" + adUnitId +
                                " code" + "：" + loadAdError.getCode() + " message" + "：" + loadAdError.toString());
                        reportFailure(-1001, loadAdError.getCode(), loadAdError.toString());
                    }

                    @Override
                    public void onAdOpened() {
                        if (!clicked) {
                            int appAdType = AdmobUtils.getPositionCode(adSourceId);
                            if (appAdType > -1) {
                                AdmobNativeAd.this.reportClick(appAdType);
                            } else {
                                AdmobNativeAd.this.reportShow();
                            }
                        }
                        clicked = false;

                        reportExtended();
                    }

                    @Override
                    public void onAdClosed() {
                        clicked = false;
                        AdLog.d("third", "[Admob] [原生] " + "关闭" + "，adId" + "：" + adUnitId);
                        AdmobNativeAd.this.reportClose();
                    }

                    @Override
                    public void onAdClicked() {
                        clicked = true;
                        AdLog.d("third", "[Admob] [原生] " + "点击" + "，adId" + "：" + adUnitId);
                        int appAdType = AdmobUtils.getPositionCode(adSourceId);
                        if (appAdType > -1) {
                            AdmobNativeAd.this.reportClick(appAdType);
                        } else {
                            AdmobNativeAd.this.reportShow();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        clicked = false;
                        AdLog.d("third", "[Admob] [原生] " + "show成功" + "，adId" + "：" + adUnitId);
                        // A known source code reports duration with that code; otherwise
                        // reportInit runs.
                        int appAdType = AdmobUtils.getPositionCode(adSourceId);
                        if (appAdType > -1) {
                            AdmobNativeAd.this.reportDuration(appAdType);
                        } else {
                            AdmobNativeAd.this.reportInit();
                        }
                    }
                }).build();
                AdLog.d("third", "[Admob] [原生] " + "开始加载" + "，adId" + "：" + adUnitId);
                Bundle extras = new Bundle();
                // The untransformed cpm string, not the divided floor, goes into the AdMob network
                // extras under "rusd".
                if (!TextUtils.isEmpty(cpm)) {
                    AdLog.d("admob动态底价", "设置Admob底价：" + cpm);
                    extras.putString("rusd", cpm);
                }
                AdRequest request;
                // The content URL is attached only when non-empty; the null check covers a missing
                // params key.
                if (finalUrl != null && !finalUrl.isEmpty()) {
                    request = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras).setContentUrl(finalUrl).build();
                } else {
                    request = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                }
                adLoader.loadAd(request);
            }
        });
    }

    /**
     * Returns false for a null view or a view without a context. Otherwise it refreshes the source
     * ids from the current ad and returns the binder's result.
     */
    @Override
    public boolean bindView(NativeAdView2 nativeAdView) {
        AdLog.d("third", "[Admob] [原生] " + "开始调用show" + "，adId" + "：" + adUnitId);
        if (nativeAdView == null) {
            return false;
        }
        Context context = nativeAdView.getContext();
        if (context == null) {
            return false;
        }
        // A failure while reading response info is only logged, and binding goes on with the ids
        // from the last load.
        try {
            if (nativeAd.getResponseInfo() != null) {
                AdapterResponseInfo loadedAdapterResponseInfo = nativeAd.getResponseInfo().getLoadedAdapterResponseInfo();
                if (loadedAdapterResponseInfo != null) {
                    adSourceId = loadedAdapterResponseInfo.getAdSourceId();
                    adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdLog.d("third", "[Admob] [原生] " + "开始show" + "，adId" + "：" + adUnitId);
        AdmobNativeBinder binder = new AdmobNativeBinder(nativeAd);
        return binder.bindNativeAd(nativeAdView);
    }

    @Override
    public void showWithParams(String param, BidInfo bidInfo) {

    }

    /**
     * Reports the floor as eCPM only when it is positive and beats a reference value. That
     * reference is the stored app eCPM under the ad unit id plus "_4" when positive, otherwise the
     * server price. For example, floor 2.5 with a stored 2.0 reports, while floor 2.5 with nothing
     * stored and server 3.0 does not. reportComplete runs in every case.
     */
    public final void checkFloorAndReport(double floor, double server) {
        if (floor > 1e-12) {
            String key = adUnitId + "_" + String.valueOf(4);
            double appFloor = AdmobEcpmUtil.getInstance().getEcpm(key);

            if (appFloor > 1e-12) {
                if (floor > appFloor) {
                    reportEcpm(floor);
                }
            } else {
                if (floor > server) {
                    reportEcpm(floor);
                }
            }
        }
        reportComplete();
    }

    /**
     * Uses the same floor comparison as checkFloorAndReport but ends with reportStatus for the
     * position code instead of reportComplete.
     */
    public final void checkFloorAndReportWithType(double floor, int positionCode, double server) {
        if (floor > 1e-12) {
            String key = adUnitId + "_" + String.valueOf(4);
            double appFloor = AdmobEcpmUtil.getInstance().getEcpm(key);

            if (appFloor > 1e-12) {
                if (floor > appFloor) {
                    reportEcpm(floor);
                }
            } else {
                if (floor > server) {
                    reportEcpm(floor);
                }
            }
        }
        reportStatus(positionCode);
    }
}
