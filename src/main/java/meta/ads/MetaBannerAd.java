/*
 * Loads and shows one Meta banner per adapter, either a standard AdView or a native banner drawn
 * into an inflated layout. loadWithParams loads without a bid and showWithParams loads with the
 * bid label, and both go through loadBanner, which picks the native path by a style value in
 * extraParams. The loaded ad is held in bannerView or nativeBannerAd, and showIn puts it into the
 * caller's container. SDK callbacks map to reportFailure, reportComplete, reportShow on click and
 * reportInit on impression, and load releases both held ads.
 */
package meta.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.jalvator.ads.adapter.facebook.R;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;
import java.util.Objects;

import ads.platform.AdEventListener;
import ads.platform.BannerAdapter;
import ads.sdk.AdConfig2;
import app.bid.BidInfo;

public class MetaBannerAd extends BannerAdapter<AdView> {

    /**
     * Placement id of the latest load, used only in log text.
     */
    public String adId = "";

    /**
     * Standard banner from the latest standard load; while non-null, showIn shows it ahead of any
     * native banner.
     */
    public AdView bannerView;

    /**
     * Native banner from the latest native-style load; the next native load or load() destroys it.
     */
    public NativeBannerAd nativeBannerAd;


    public MetaBannerAd(AdEventListener resultListener) {
        super(resultListener);
    }

    @Override
    public boolean showIn(ViewGroup container) {
        AdLog.d("third", "[Meta] [Banner] 开始调用show，adId：" + adId);
        // The container is emptied first so the banner is its only child.
        if (bannerView != null) {
            AdLog.d("third", "[Meta] [Banner] 开始show，adId：" + adId);
            container.removeAllViews();
            container.addView(bannerView);
            return true;
        }

        // A fresh layout is inflated on each show, so no view is reused between calls.
        if (nativeBannerAd != null) {
            AdLog.d("third", "[Meta] [NativeBanner] 开始show，adId：" + adId);
            final NativeAdLayout adView = buildNativeBannerLayout(nativeBannerAd);
            container.removeAllViews();
            container.addView(adView);
            return true;
        }

        // Reached before any load or after load() has released both ads.
        return false;
    }

    /**
     * Inflates view_native_banner, fills the ad choices slot, title, social context, sponsored
     * label and call to action from the ad, and registers the whole layout plus the icon MediaView
     * for clicks. Because showIn calls it on every show, the ad's earlier view binding is dropped
     * before the new one is made.
     */
    public final NativeAdLayout buildNativeBannerLayout(NativeBannerAd nativeBannerAd) {
        // Unregister last ad
        nativeBannerAd.unregisterView();
        // Inflate the native banner layout.
        Context context = AdConfig2.getInstance().getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent, the XML root's layout attributes are not applied; the layout takes
        // the container's default parameters when showIn adds it.
        NativeAdLayout adView = (NativeAdLayout) inflater.inflate(R.layout.view_native_banner, null);

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, adView);
        // The slot is cleared before the options view goes in at index 0, so repeated builds do
        // not stack option views.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the ad layout and icon view for interaction.
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView);

        return adView;
    }

    /**
     * Records adId and destroys any standard banner on both paths, then loads either a native or a
     * standard banner; a null bidPayload means a load without a bid.
     */
    public final void loadBanner(String adId, int adFormat, String bidPayload, @NonNull Map<String, Object> extraParams) {
        this.adId = adId;
        Context context = AdConfig2.getInstance().getContext();
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }

        // Objects.equals matches only an Integer of 110101; a Long or String holding the same
        // digits falls through to the standard banner.
        if (Objects.equals(extraParams.get("arg_ad_banner_style"), Integer.valueOf(110101))) {
            AdLog.d("third", "[Meta] [NativeBanner] 开始加载，adId：" + adId);
            loadNativeBanner(context, adId, bidPayload);
        } else {
            AdLog.d("third", "[Meta] [Banner] 开始加载，adId：" + adId);

            // Format 1002 selects the 250-high rectangle; every other format keeps the 50-high
            // banner.
            AdSize size = AdSize.BANNER_HEIGHT_50;

            if (adFormat == 1002) {
                size = AdSize.RECTANGLE_HEIGHT_250;
            }

            // A new AdView is created on each load; the previous one was destroyed above.
            bannerView = new AdView(context, adId, size);
            AdView adView = bannerView;

            AdView.AdViewLoadConfigBuilder loadAdConfigBuilder = adView.buildLoadAdConfig();

            // Attach the bid payload when there is one
            AdView.AdViewLoadConfigBuilder loadAdViewConfigBuilder =
                    bidPayload != null ? loadAdConfigBuilder.withBid(bidPayload) : loadAdConfigBuilder;

            adView.loadAd(
                    loadAdViewConfigBuilder
                            .withAdListener(new BannerListener())
                            .build());
        }
    }

    /**
     * The previous native banner is unbound and destroyed before being replaced, so its view is
     * not left registered.
     */
    public final void loadNativeBanner(Context context, String adId, String bidPayload) {
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
        nativeBannerAd = new NativeBannerAd(context, adId);

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                AdLog.d("third", "[Meta] [NativeBanner] 加载失败，adId：" + adId + " code：" + adError.getErrorCode() + " message：" + adError.getErrorMessage());
                // Load failures are reported with code -1001 plus the SDK's error code and
                // message.
                reportFailure(-1001, adError.getErrorCode(), adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                AdLog.d("third", "[Meta] [NativeBanner] 加载成功，adId：" + adId);
                reportComplete();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                AdLog.d("third", "[Meta] [NativeBanner] 点击，adId：" + adId);
                // A click is reported through reportShow.
                reportShow();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                AdLog.d("third", "[Meta] [NativeBanner] show成功，adId：" + adId);
                // An impression is reported through reportInit.
                reportInit();
            }
        };

        NativeAdBase.NativeAdLoadConfigBuilder loadAdConfigBuilder =
                nativeBannerAd.buildLoadAdConfig();

        // Attach the bid payload when there is one
        NativeAdBase.NativeAdLoadConfigBuilder loadAdViewConfigBuilder =
                bidPayload != null ? loadAdConfigBuilder.withBid(bidPayload) : loadAdConfigBuilder;

        // Load the native banner ad
        nativeBannerAd.loadAd(loadAdViewConfigBuilder.withAdListener(nativeAdListener).build());
    }

    @Override
    public void load() {
        // Releases whichever previous ad is held. New requests go through loadWithParams or
        // showWithParams.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }

        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
            nativeBannerAd = null;
        }
    }

    @Override
    public void loadWithParams(String adId, int adFormat, @NonNull Map<String, Object> extraParams) {
        // A null payload makes loadBanner skip withBid.
        loadBanner(adId, adFormat, null, extraParams);
    }

    @Override
    public void showWithParams(String adId, int adFormat, BidInfo bidInfo, @NonNull Map<String, Object> extraParams) {
        // The bid label becomes the bid payload, so bidInfo must be non-null.
        loadBanner(adId, adFormat, bidInfo.getLabel(), extraParams);
    }

    /**
     * Reports the same events as the native banner listener; adId is read from the field when each
     * callback runs, so a later load changes the id that is logged.
     */
    public class BannerListener implements AdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
            AdLog.d("third", "[Meta] [Banner] 加载失败，adId：" + adId + " code：" + adError.getErrorCode() + " message：" + adError.getErrorMessage());
            reportFailure(-1001, adError.getErrorCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            AdLog.d("third", "[Meta] [Banner] 加载成功，adId：" + adId);
            reportComplete();
        }

        @Override
        public void onAdClicked(Ad ad) {
            AdLog.d("third", "[Meta] [Banner] 点击，adId：" + adId);
            reportShow();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            AdLog.d("third", "[Meta] [Banner] show成功，adId：" + adId);
            reportInit();
        }
    }
}
