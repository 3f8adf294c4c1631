/*
 * Moves a loaded NativeAd's headline, body, call to action, media and icon into the app's
 * NativeAdView2, and registers those views with a Google NativeAdView. bindNativeAd fills the text
 * first, then creates the Google view along with new media and icon views inside the app's
 * holders. It then sets or builds an "Ad" label, attaches the ad, and wraps the app view's first
 * child in the Google view. A null ad or any Throwable yields false.
 */
package admob.reward;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.nativead.NativeAdView2;
import app.nativead.ValueHolder;

public class AdmobNativeBinder extends ValueHolder<NativeAd> {

    public AdmobNativeBinder(NativeAd nativeAd) {
        // The ad is kept in the inherited value field that bindNativeAd reads.
        value = nativeAd;
    }

    public boolean bindNativeAd(NativeAdView2 nativeAdView) {
        if (value == null) {
            return false;
        }
        try {
            String titleString = value.getHeadline();
            String descString = value.getBody();
            String ctaString = value.getCallToAction();

            nativeAdView.setTitle(titleString);
            nativeAdView.setDesc(descString);
            // An empty call to action leaves whatever text the view already shows.
            if (!TextUtils.isEmpty(ctaString)) {
                nativeAdView.setcallToActionViewText(ctaString);
            }

            NativeAdView googeNativeAdView = new NativeAdView(nativeAdView.getContext());

            View titleViewHolder = nativeAdView.getTitleView();
            if (titleViewHolder != null) {
                googeNativeAdView.setHeadlineView(titleViewHolder);
            }

            View descViewHolder = nativeAdView.getDescView();
            if (descViewHolder != null) {
                googeNativeAdView.setBodyView(descViewHolder);
            }

            View ctaViewHolder = nativeAdView.getCallToActionView();
            if (ctaViewHolder != null) {
                googeNativeAdView.setCallToActionView(ctaViewHolder);
            }

            RelativeLayout mediaViewHolder = nativeAdView.getMediaView();
            if (mediaViewHolder != null) {
                // Holders are cleared first so that binding the same view again doesn't stack old
                // media or icon views.
                mediaViewHolder.removeAllViews();
                MediaView mediaView = new MediaView(nativeAdView.getContext());
                mediaViewHolder.addView(mediaView);

                RelativeLayout.LayoutParams mediaParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mediaParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mediaView.setLayoutParams(mediaParams);
                googeNativeAdView.setMediaView(mediaView);
            }

            RelativeLayout iconViewHolder = nativeAdView.getAdIconView();
            if (iconViewHolder != null) {
                iconViewHolder.removeAllViews();

                ImageView adIcon = new ImageView(nativeAdView.getContext());
                iconViewHolder.addView(adIcon);

                // These layout params come from the addView just above, and width and height are
                // changed on that object in place to fill the holder.
                ViewGroup.LayoutParams params = adIcon.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;

                NativeAd.Image nativeAdIcon = value.getIcon();
                // Without an icon drawable the ImageView stays empty but is still registered as
                // the icon view.
                if (null != nativeAdIcon && null != nativeAdIcon.getDrawable()) {
                    Drawable resIcon = nativeAdIcon.getDrawable();
                    adIcon.setImageDrawable(resIcon);
                }
                googeNativeAdView.setIconView(adIcon);
            }

            TextView adFlagView = nativeAdView.getAdFlagView();
            TextView adFlag = null;
            // When the app view supplies no label, a 50x35 grey "Ad" label is built here and added
            // on top after wrapping.
            if (adFlagView == null) {
                adFlag = new TextView(nativeAdView.getContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 35);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.setMargins(15, 0, 15, 0);
                adFlag.setLayoutParams(params);
                adFlag.setBackgroundColor(Color.argb(255, 234, 234, 234));
                adFlag.setGravity(17);
                adFlag.setText("Ad");
                adFlag.setTextSize(10);
                adFlag.setTextColor(Color.argb(255, 45, 174, 201));
                googeNativeAdView.setAdvertiserView(adFlag);
            } else {
                googeNativeAdView.setAdvertiserView(adFlagView);
            }

            // The asset views are all registered before the ad is attached, and the AdChoices view
            // is queried only after attaching, then raised above its siblings.
            googeNativeAdView.setNativeAd(value);
            View adChoicesView = googeNativeAdView.getAdChoicesView();
            if (adChoicesView != null) {
                adChoicesView.bringToFront();
            }

            // The app view's first child is moved into the Google view, which then becomes the app
            // view's child. An app view with no children never gets the Google view into its tree.
            if (nativeAdView.getChildCount() > 0) {
                View innerView = nativeAdView.getChildAt(0);
                nativeAdView.removeView(innerView);
                googeNativeAdView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                googeNativeAdView.addView(innerView);
                nativeAdView.addView(googeNativeAdView);
            }
            // A built label is detached from any existing parent before it is added, because a
            // view can have only one parent; it is then brought in front of the wrapped content.
            if (adFlag != null) {
                if (adFlag.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adFlag.getParent()).removeView(adFlag);
                }
                nativeAdView.addView(adFlag);
                adFlag.bringToFront();
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

}
