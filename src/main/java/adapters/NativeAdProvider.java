/*
 * Loads Google native ads for the platform's NativeAdapter and reports their lifecycle through the
 * adapter's report methods. loadWithParams records the ad unit id and runs startLoad on
 * TaskExecutor. The loader keeps the first delivered ad in nativeAd and queues any extra ads.
 * bindView later renders nativeAd into a NativeAdView2 through NativeAdBinder. load releases the
 * current ad, so the next delivered ad takes its place.
 */
package adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import ads.platform.AdEventListenerExtended;
import ads.platform.NativeAdapter;
import ad.params.AdPaid;
import app.bid.BidInfo;
import app.nativead.NativeAdView2;
import ads.sdk.AdConfig2;
import executor.TaskExecutor;

public class NativeAdProvider  extends NativeAdapter<NativeAd>{

    public NativeAd nativeAd;
    /**
     * Holds extra ads delivered while nativeAd is set; both lists are appended together, so each
     * ad has a random UUID at the same index in pendingIds.
     */
    public final LinkedList<NativeAd> pendingAds = new LinkedList<>();
    public final LinkedList<UUID> pendingIds = new LinkedList<>();
    public final String tag = NativeAdProvider.class.getSimpleName();
    public String adId = null;

    public NativeAdProvider(AdEventListenerExtended adEventListener) {
        super(adEventListener);
    }

    /**
     * Builds the AdPaid with ad type 3 and passes the same record to both reportImpression and
     * setBidInfo.
     */
    private void reportRevenue(NativeAd nativeAd,AdValue adValue){
        AdPaid adPaid = AdHelper.createAdRevenue(3,adValue,nativeAd.getResponseInfo());
        reportImpression(adPaid);
        setBidInfo(adPaid);
    }

    private void startLoad(String adId) {
        Context context = AdConfig2.getInstance().getContext();
        AdLoader adLoader = new AdLoader.Builder(context,adId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                // The first loaded ad is kept for display, later ones are queued
                if (NativeAdProvider.this.nativeAd == null){
                    NativeAdProvider.this.nativeAd = nativeAd;
                }else {
                    pendingAds.add(nativeAd);
                    pendingIds.add(UUID.randomUUID());
                }
                // Every delivered ad, kept or queued, gets its own paid listener, and
                // reportComplete runs once for each delivered ad.
                nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        reportRevenue(nativeAd,adValue);
                    }
                });
                AdLog.d("third","[A4G] [原生] 加载成功，adId：" + adId);
                reportComplete();
            }
        }).withAdListener(new AdListener(){
            // Set by a click and cleared by impression, open and close, so an open right after a
            // click does not call reportShow a second time.
            public boolean clicked = false;
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                super.onAdFailedToLoad(error);
                AdLog.d("third","[A4G] [原生] 加载失败，adId：" + adId + " code：" + error.getCode() + " message：" + error.toString());
                reportFailure(-1001, error.getCode(), error.toString());
            }

            @Override
            public void onAdImpression() {
                clicked = false;
                AdLog.d("third","[A4G] [原生] show成功，adId：" + adId);
                reportInit();
            }
            public void onAdClicked() {
                clicked = true;
                AdLog.d("third","[A4G] [原生] 点击，adId：" + adId);
                reportShow();
            }
            public void onAdOpened() {
                // Count an opening as a click unless the click was already reported
                if (!clicked){
                    reportShow();
                }
                clicked = false;
                reportExtended();
            }
            public void onAdClosed() {
                clicked = false;
                AdLog.d("third","[A4G] [原生] 关闭，adId：" + adId);
                reportClose();
            }
        }).build();

        AdLog.d("third","[A4G] [原生] 开始加载，adId：" + adId);
        adLoader.loadAd(new AdManagerAdRequest.Builder().build());
    }

    @Override
    public boolean bindView(NativeAdView2 nativeAdView) {
        AdLog.d("third","[A4G] [原生] 开始调用show，adId：" + adId);
        if (nativeAdView == null ||nativeAdView.getContext() == null) return false;
        AdLog.d("third","[A4G] [原生] 开始show，adId：" + adId);
        NativeAdBinder binder = new NativeAdBinder(nativeAd);
        return binder.renderInto(nativeAdView);
    }

    @Override
    public void load() {
        try {
            // Destroys and drops only the current ad; no new load starts here, and queued ads stay
            // in pendingAds.
            if (this.nativeAd != null){
                this.nativeAd.destroy();
                this.nativeAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadWithParams(String adId, Map<String, Object> options) {
        this.adId = adId;
        // The loader's callbacks log the id passed to startLoad, while bindView logs this field,
        // which holds the latest id.
        TaskExecutor.getInstance().execute(()->{
            startLoad(adId);
        });
    }

    @Override
    public void showWithParams(String adId, BidInfo bidInfo) {

    }
}
