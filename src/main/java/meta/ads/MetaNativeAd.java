/*
 * Loads a Meta native ad, with or without the bid label, and binds it into a NativeAdView2 through
 * MetaNativeRenderer. Each load replaces nativeAd with a new instance, and load destroys the one
 * held. SDK callbacks map to reportFailure, reportComplete, reportShow on click, and reportInit
 * plus clearBidInfo on impression.
 */
package meta.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import ads.platform.AdEventListenerExtended;
import ads.platform.NativeAdapter;
import ads.sdk.AdConfig2;
import app.bid.BidInfo;
import app.nativead.NativeAdView2;

public class MetaNativeAd extends NativeAdapter<NativeAd> {

    public final String tag = MetaNativeAd.class.getSimpleName();

    public String adId = "";
    public NativeAd nativeAd;

    public MetaNativeAd(AdEventListenerExtended listener) {
        super(listener);
    }

    @Override
    public boolean bindView(NativeAdView2 container) {
        AdLog.d("third", "[Meta] [原生] 开始调用show，adId：" + adId);

        // Returns false when there is no container, the container has no context, or no ad is
        // held.
        if ((container == null) || container.getContext() == null || (nativeAd == null)) {
            return false;
        }

        AdLog.d("third", "[Meta] [原生] 开始show，直接回调show成功，adId：" + adId);
        // A new renderer is built for each bind, over the ad held at that moment.
        MetaNativeRenderer nativeRenderer = new MetaNativeRenderer(nativeAd, this);
        return nativeRenderer.bindAd(container);
    }

    @Override
    public void load() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void loadWithParams(String adId, Map<String, Object> extraParams) {
        this.adId = adId;

        AdLog.d("third", "[Meta] [原生] 开始加载，adId：" + adId);

        Context context = AdConfig2.getInstance().getContext();
        // Creates a new NativeAd for a load without a bid.
        nativeAd = new NativeAd(context, adId);

        NativeAdBase.NativeLoadAdConfig loadConfig = nativeAd.buildLoadAdConfig()
                .withAdListener(new NativeListener2())
                .build();

        nativeAd.loadAd(loadConfig);
    }

    @Override
    public void showWithParams(String adId, BidInfo bidInfo) {
        this.adId = adId;

        AdLog.d("third", "[Meta] [原生] 开始加载，adId：" + adId);

        Context context = AdConfig2.getInstance().getContext();
        // Creates a new NativeAd for a load with the bid label, so bidInfo must be non-null.
        nativeAd = new NativeAd(context, adId);

        NativeAdBase.NativeLoadAdConfig loadConfig = nativeAd.buildLoadAdConfig()
                .withBid(bidInfo.getLabel())
                .withAdListener(new NativeListener2())
                .build();

        nativeAd.loadAd(loadConfig);
    }

    public class NativeListener2 implements NativeAdListener {
        @Override
        public void onError(Ad ad, AdError error) {
            AdLog.d("third", "[Meta] [原生] 加载失败，adId：" + adId + " code：" + error.getErrorCode() + " message：" + error.getErrorMessage());
            // Load failures are reported with code -1001 plus the SDK's code and message.
            reportFailure(-1001, error.getErrorCode(), error.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            AdLog.d("third", "[Meta] [原生] 加载成功，adId：" + adId);
            reportComplete();
        }

        @Override
        public void onAdClicked(Ad ad) {
            AdLog.d("third", "[Meta] [原生] 点击，adId：" + adId);
            reportShow();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Unlike the other callbacks, the impression is not logged; it reports init and then
            // clears the bid info.
            reportInit();
            clearBidInfo();
        }

        @Override
        public void onMediaDownloaded(Ad ad) {

        }
    }
}
