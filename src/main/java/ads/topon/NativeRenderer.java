/*
 * Fills a caller-supplied NativeAdView2 with the assets of a self-rendered TopOn NativeAd and
 * wraps it in an ATNativeAdView so the SDK can track the ad on it. renderNativeAd copies title,
 * description, icon, call-to-action, media and AdChoices into the view, hiding each slot whose
 * asset is missing. While doing so it collects the shown views into an ATNativePrepareInfo and a
 * click list. Only at the end is the ad view moved from its parent into the wrapper and the ad
 * prepared on it; true means that step ran.
 */
package ads.topon;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.anythink.core.api.IATThirdPartyMaterial;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.ArrayList;
import java.util.List;

import ads.sdk.AdConfig2;
import app.nativead.NativeAdView2;
import app.nativead.ValueHolder;

public class NativeRenderer extends ValueHolder<NativeAd> {

    /**
     * Stores the ad in the inherited value field that renderNativeAd reads.
     */
    public NativeRenderer(NativeAd nativeAd) {
        this.value = nativeAd;
    }

    public boolean renderNativeAd(NativeAdView2 nativeAdView) {
        // Null inputs, express ads and ads without material are refused, so only self-rendered
        // material reaches the steps below.
        if (value == null || nativeAdView == null || value.isNativeExpress() || value.getAdMaterial() == null) {
            AdLog.d("third", "[Topon] [原生] 展示失败0");
            return false;
        }
        try {
            Context context = AdConfig2.getInstance().getContext();
            ATNativeAdView mainView = new ATNativeAdView(nativeAdView.getContext());
            // The wrapper is inserted into the same parent at index 0, which needs the ad view to
            // already sit in a ViewGroup; without one the wrapper is never attached and the method
            // later returns false.
            if(nativeAdView.getParent() instanceof ViewGroup){
                RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mainLayoutParams.addRule(RelativeLayout.END_OF);
                ((ViewGroup) nativeAdView.getParent()).addView(mainView, 0, mainLayoutParams);
            }
            ATNativePrepareInfo prepareInfo = new ATNativePrepareInfo();
            IATThirdPartyMaterial mNativeAd = value.getAdMaterial();

            //标题
            List<View> clickViews = new ArrayList<View>();
            // Each text asset follows one pattern: if non-empty it is set, registered in
            // prepareInfo, added to the click list and shown; if empty the slot is GONE and not
            // clickable.
            String title = mNativeAd.getTitle();
            if (!TextUtils.isEmpty(title)) {
                nativeAdView.setTitle(title);
                prepareInfo.setTitleView(nativeAdView.getTitleView());
                clickViews.add(nativeAdView.getTitleView());
                nativeAdView.getTitleView().setVisibility(View.VISIBLE);
            } else {
                nativeAdView.getTitleView().setVisibility(View.GONE);
            }

            //广告描述
            String descriptionText = mNativeAd.getDescriptionText();
            if (!TextUtils.isEmpty(descriptionText)) {
                nativeAdView.setDesc(descriptionText);
                prepareInfo.setDescView(nativeAdView.getDescView());
                clickViews.add(nativeAdView.getDescView());
                nativeAdView.getDescView().setVisibility(View.VISIBLE);
            } else {
                nativeAdView.getDescView().setVisibility(View.GONE);
            }

            //icon
            View adIconView = mNativeAd.getAdIconView();
            String iconUrl = mNativeAd.getIconImageUrl();

            // Old icon children are cleared first so a reused view keeps no earlier icon; an
            // SDK-supplied icon view wins over the URL, and with neither the slot is INVISIBLE
            // rather than GONE, so it keeps its space.
            nativeAdView.getAdIconView().removeAllViews();
            ATNativeImageView iconView = new ATNativeImageView(nativeAdView.getContext());
            if (adIconView != null) {
                nativeAdView.getAdIconView().addView(adIconView);
                prepareInfo.setIconView(adIconView);
                clickViews.add(adIconView);
                nativeAdView.getAdIconView().setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(iconUrl)) {
                nativeAdView.getAdIconView().addView(iconView);
                iconView.setImage(iconUrl);
                prepareInfo.setIconView(iconView);
                clickViews.add(iconView);
                nativeAdView.getAdIconView().setVisibility(View.VISIBLE);
            } else {
                nativeAdView.getAdIconView().setVisibility(View.INVISIBLE);
            }

            //CTA按钮
            String calltoAction = mNativeAd.getCallToActionText();
            if (!TextUtils.isEmpty(calltoAction)) {
                nativeAdView.setcallToActionViewText(calltoAction);
                prepareInfo.setCtaView(nativeAdView.getCallToActionView());
                clickViews.add(nativeAdView.getCallToActionView());
                nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            } else {
                nativeAdView.getCallToActionView().setVisibility(View.GONE);
            }

            //媒体内容
            FrameLayout mainMediaLayout = new FrameLayout(nativeAdView.getContext());

            // The SDK builds the media view against mainMediaLayout; it is detached from any
            // parent before being added centered at full width, since Android refuses to add a
            // view that already has a parent. Unlike the image fallback, this view joins only the
            // click list, not prepareInfo.
            View mView = mNativeAd.getAdMediaView(mainMediaLayout);
            FrameLayout.LayoutParams mainImageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mainMediaLayout.removeAllViews();
            if (mView != null) {
                if (mView.getParent() != null) {
                    ((ViewGroup) mView.getParent()).removeView(mView);
                }
                mainImageLayoutParams.gravity = Gravity.CENTER;
                mView.setLayoutParams(mainImageLayoutParams);
                mainMediaLayout.addView(mView, mainImageLayoutParams);
                clickViews.add(mView);
                mainMediaLayout.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(mNativeAd.getMainImageUrl())) {
                // This image view uses the app context from AdConfig2, while the other created
                // views use the ad view's context.
                ATNativeImageView mainImageView = new ATNativeImageView(context);
                mainImageView.setImage(mNativeAd.getMainImageUrl());
                mainImageView.setLayoutParams(mainImageLayoutParams);
                mainMediaLayout.addView(mainImageView, mainImageLayoutParams);
                prepareInfo.setMainImageView(mainImageView);
                clickViews.add(mainImageView);
                mainMediaLayout.setVisibility(View.VISIBLE);
            } else {
                mainMediaLayout.removeAllViews();
                mainMediaLayout.setVisibility(View.GONE);
            }
            // The media container replaces whatever the media slot held, and is attached even when
            // it is GONE.
            nativeAdView.getMediaView().removeAllViews();
            nativeAdView.getMediaView().addView(mainMediaLayout);
            //AdChoices Logo
            ATNativeImageView imageView = new ATNativeImageView(nativeAdView.getContext());
            // An AdChoices URL is registered as the ad logo view; a bitmap logo is only displayed,
            // not registered; with neither the image is hidden. Attaching is skipped when the view
            // has no AdChoices container.
            String adChoiceIconUrl = mNativeAd.getAdChoiceIconUrl();
            Bitmap logoBitmap = mNativeAd.getAdLogo();
            if (!TextUtils.isEmpty(adChoiceIconUrl)) {
                imageView.setImage(adChoiceIconUrl);
                prepareInfo.setAdLogoView(imageView);
                imageView.setVisibility(View.VISIBLE);
            } else if (logoBitmap != null) {
                imageView.setImageBitmap(logoBitmap);
                imageView.setVisibility(View.VISIBLE);

            } else {
                imageView.setImageBitmap(null);
                imageView.setVisibility(View.GONE);
            }
            if(nativeAdView.getAdChoicesView() != null) {
                nativeAdView.getAdChoicesView().addView(imageView);
            }
            prepareInfo.setClickViewList(clickViews);


            // Moves the ad view into the wrapper placed in the same parent earlier, then lets the
            // SDK render and prepare the wrapper with the collected views; the slots above are
            // already filled even when this branch returns false.
            if(nativeAdView.getParent() instanceof ViewGroup){
                ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                mainView.addView(nativeAdView);
                value.renderAdContainer(mainView, nativeAdView);
                value.prepare(mainView, prepareInfo);
                return true;
            }else{
                AdLog.d("third", "[Topon] [原生] 展示失败2");
                return false;
            }
        } catch (Throwable e) {
            AdLog.d("third", "[Topon] [原生] 展示失败1"+e.getMessage());
        }
        AdLog.d("third", "[Topon] [原生] 展示失败2");
        return false;
    }

}
