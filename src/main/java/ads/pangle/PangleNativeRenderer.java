/*
 * Fills a NativeAdView2 from a PAGNativeAd's data and registers the view with the SDK, so
 * impressions and clicks come back as adapter reports. render copies title, description and button
 * text and places the SDK media view plus an icon loaded with Glide. It shows or hides the
 * ad-choices container depending on whether the SDK supplies a logo view, then registers the whole
 * ad view for interaction. The shown flag is set at the start of render and cleared on the first
 * impression callback, which limits impression reporting to once per render call. The static
 * accessors let the anonymous interaction listener reach this renderer's fields and report
 * methods.
 */
package ads.pangle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.nativeadrender.AdChoicesView;

import java.util.ArrayList;
import java.util.List;

import app.nativead.NativeAdView2;
import app.nativead.ValueHolder;
import ads.platform.NativeAdapter;

public class PangleNativeRenderer extends ValueHolder<PAGNativeAd> {
    /**
     * May be null, in which case each report method does nothing.
     */
    public final NativeAdapter<PAGNativeAd> adapter;
    public String adId;

    public boolean shown = false;

    public PangleNativeRenderer(PAGNativeAd nativeAd, NativeAdapter<PAGNativeAd> adapter, String adId) {
        value = nativeAd;
        this.adapter = adapter;
        this.adId = adId;
    }

    /**
     * Runs on the first impression after a render. It reports the impression through reportInit
     * and drops the adapter's stored bid info.
     */
    public final void reportShown() {
        if (adapter != null) {
            adapter.reportInit();
            adapter.clearBidInfo();
        }
    }

    /**
     * Reached from the SDK click callback and forwarded as the adapter's reportShow.
     */
    public final void notifyClick() {
        if (adapter != null) {
            adapter.reportShow();
        }
    }

    /**
     * Also reached from the click callback, right after notifyClick, and forwarded as
     * reportExtended. The SDK's dismiss callback does not call it.
     */
    public final void notifyDismiss() {
        if (adapter != null) {
            adapter.reportExtended();
        }
    }

    /**
     * Returns false when no ad is held or when any step throws. The Throwable catch prints the
     * stack trace, so a null from an SDK getter that is then used ends in false rather than a
     * crash. shown is set before the work, so a failed render still leaves it true.
     */
    public boolean render(NativeAdView2 nativeAdView) {
        PAGNativeAd pagNativeAd = value;
        if (pagNativeAd == null) {
            return false;
        }
        try {
            shown = true;
            List<View> clickViews = new ArrayList<>();
            List<View> creativeViews = new ArrayList<>();

            PAGNativeAdData nativeAdData = pagNativeAd.getNativeAdData();

            String title = nativeAdData.getTitle();
            String description = nativeAdData.getDescription();
            String buttonText = nativeAdData.getButtonText();

            nativeAdView.setTitle(title);
            nativeAdView.setDesc(description);
            nativeAdView.setcallToActionViewText(buttonText);

            RelativeLayout mediaView = nativeAdView.getMediaView();
            List<View> mediaViews = new ArrayList<>();
            if (mediaView != null) {
                // Clears whatever an earlier render left. The SDK media view's existing layout
                // params are switched to wrap content, which needs that view to already carry
                // layout params.
                mediaView.removeAllViews();

                ViewGroup.LayoutParams layoutParams = nativeAdData.getMediaView().getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                mediaView.addView(nativeAdData.getMediaView());
                mediaViews.add(nativeAdData.getMediaView());
            }

            PAGImageItem icon = nativeAdData.getIcon();
            if (icon != null && nativeAdView.getAdIconView() != null) {
                RelativeLayout adIconView = nativeAdView.getAdIconView();
                adIconView.removeAllViews();

                // The ImageView is added first because addView gives it default layout params;
                // before that, getLayoutParams would return null and the next two lines would
                // throw.
                ImageView imageView = new ImageView(nativeAdView.getContext());
                adIconView.addView(imageView);

                imageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                com.bumptech.glide.Glide.with(imageView).asDrawable().load(icon.getImageUrl()).into(imageView);
            }

            // The whole ad view is the only clickable view. It and the call-to-action view, when
            // present, are the creative views.
            clickViews.add(nativeAdView);
            creativeViews.add(nativeAdView);
            if (nativeAdView.getCallToActionView() != null) {
                creativeViews.add(nativeAdView.getCallToActionView());
            }

            RelativeLayout adChoicesView = nativeAdView.getAdChoicesView();

            View view = nativeAdData.getAdLogoView();
            if (view != null) {

                RelativeLayout add = adChoicesView;
                if (add == null) {
                    // When the layout has no container, a new AdChoicesView is added to the ad
                    // view. It wraps its content, aligns to the parent's right edge and has 15 px
                    // left and right margins.
                    add = new AdChoicesView(nativeAdView.getContext());
                    RelativeLayout.LayoutParams params = new
                            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.setMargins(15, 0, 15, 0);
                    nativeAdView.addView(add, params);
                } else {
                    add.removeAllViews();
                }
                add.setVisibility(View.VISIBLE);
                add.addView(view);
                // Brought to front so other children of its parent do not draw over the logo.
                add.bringToFront();
            } else {
                // Without a logo from the SDK, an existing container is hidden rather than left
                // empty.
                if (adChoicesView != null) {
                    adChoicesView.setVisibility(View.GONE);
                }
            }

            pagNativeAd.registerViewForInteraction(nativeAdView, clickViews, creativeViews, null, new PAGNativeAdInteractionListener() {
                @Override
                public void onAdShowed() {
                    AdLog.d("third", "[Pangle] [原生] show成功，adId：" + getAdId(PangleNativeRenderer.this));
                    // Only the first onAdShowed after a render reports an impression. The flag is
                    // cleared first, so repeated callbacks are ignored.
                    if (isShown(PangleNativeRenderer.this)) {
                        setShown(PangleNativeRenderer.this, false);
                        callReportShown(PangleNativeRenderer.this);
                    }
                }

                @Override
                public void onAdClicked() {
                    AdLog.d("third", "[Pangle] [原生] 点击，adId：" + getAdId(PangleNativeRenderer.this));
                    // A click triggers notifyClick and then notifyDismiss; onAdDismissed itself
                    // does nothing.
                    callClick(PangleNativeRenderer.this);
                    callDismiss(PangleNativeRenderer.this);
                }

                @Override
                public void onAdDismissed() {
                }
            });
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getAdId(PangleNativeRenderer pangleNativeRenderer) {
        return pangleNativeRenderer.adId;
    }

    public static boolean isShown(PangleNativeRenderer pangleNativeRenderer) {
        return pangleNativeRenderer.shown;
    }

    /**
     * Returns the value it just stored, not the previous one.
     */
    public static boolean setShown(PangleNativeRenderer pangleNativeRenderer, boolean shown) {
        pangleNativeRenderer.shown = shown;
        return shown;
    }

    public static void callReportShown(PangleNativeRenderer pangleNativeRenderer) {
        pangleNativeRenderer.reportShown();
    }

    public static void callClick(PangleNativeRenderer pangleNativeRenderer) {
        pangleNativeRenderer.notifyClick();
    }

    public static void callDismiss(PangleNativeRenderer pangleNativeRenderer) {
        pangleNativeRenderer.notifyDismiss();
    }
}
