/*
 * Binds a loaded Google native ad into a NativeAdView2 layout. renderInto copies the headline,
 * body and call-to-action texts into the layout and creates a GMA NativeAdView. It registers the
 * layout's existing title, body and action views with that container and puts new MediaView and
 * ImageView children into the media and icon slots. It then attaches the ad, moves the layout's
 * first child into the GMA container and adds the container back to the layout. Any failure is
 * printed and returned as false.
 */
package adapters;

import android.graphics.Color;
import android.view.Gravity;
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

public class NativeAdBinder extends ValueHolder<NativeAd> {

    /**
     * The ad is stored in the holder's value field; a null ad makes renderInto return false at
     * once.
     */
    public NativeAdBinder(NativeAd nativeAd){
        this.value = nativeAd;
    }

    public boolean renderInto(final NativeAdView2 view2) {
        if (this.value == null) return false;
        NativeAd ad = this.value;
        try {
            ImageView imageView;
            TextView textView = null;
            // 1) Collect the ad texts
            String title = ad.getHeadline();
            String desc = ad.getBody();
            String cta = ad.getCallToAction();
            // 2) Set texts
            view2.setTitle(title);
            view2.setDesc(desc);
            view2.setcallToActionViewText(cta);

            // 3) Create GMA native container and register views
            NativeAdView googleContainer = new NativeAdView(view2.getContext());
            if (view2.getTitleView() != null) {
                googleContainer.setHeadlineView(view2.getTitleView());
            }
            if (view2.getDescView() != null) {
                googleContainer.setBodyView(view2.getDescView());
            }
            if (view2.getCallToActionView() != null) {
                googleContainer.setCallToActionView(view2.getCallToActionView());
            }
            if (view2.getMediaView() != null) {
                RelativeLayout layout = view2.getMediaView();
                // Clearing the slot first keeps repeated binds from stacking media views.
                layout.removeAllViews();
                MediaView mediaView = new MediaView(view2.getContext());
                layout.addView(mediaView);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                param.addRule(RelativeLayout.CENTER_IN_PARENT);
                mediaView.setLayoutParams(param);
                googleContainer.setMediaView(mediaView);//加载视频
            }
            // 4) Icon
            if (view2.getAdIconView() != null) {
                RelativeLayout layout = view2.getAdIconView();
                layout.removeAllViews();
                imageView = new ImageView(view2.getContext());
                layout.addView(imageView);
                // The params come from the RelativeLayout that the image view was just added to,
                // and they are changed in place so the icon fills its slot.
                ViewGroup.LayoutParams param = imageView.getLayoutParams();
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                param.height = ViewGroup.LayoutParams.MATCH_PARENT;
                NativeAd.Image iconImage = ad.getIcon();
                if (iconImage != null && iconImage.getDrawable() != null) {
                    imageView.setImageDrawable(iconImage.getDrawable());
                }
                googleContainer.setIconView(imageView);
            }
            // 5) Advertiser view
            if (view2.getAdFlagView() == null){
                textView = new TextView(view2.getContext());
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(50,35);
                param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                param.setMargins(15,0,15,0);
                textView.setLayoutParams(param);
                textView.setBackgroundColor(Color.argb(255, 234, 234, 234));
                textView.setGravity(Gravity.CENTER);
                textView.setText("Ad");
                textView.setTextSize(10);
                textView.setTextColor(Color.argb(255, 45, 174, 201));
                googleContainer.setAdvertiserView(textView);
            } else {
                googleContainer.setAdvertiserView(view2.getAdFlagView());
            }
            // The asset views are registered before setNativeAd, so the container knows which
            // views to track when the ad is attached.
            googleContainer.setNativeAd(ad);

            // 6) Bring the AdChoices icon (provided by GMA) to the front
            View adChoices = googleContainer.getAdChoicesView();
            if (adChoices != null) adChoices.bringToFront();

            // 7) Wrap the inflated layout in the GMA container
            int childCount = view2.getChildCount();
            if (childCount > 0){
                View inflatedView = view2.getChildAt(0);
                view2.removeView(inflatedView);
                googleContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                googleContainer.addView(inflatedView);
                view2.addView(googleContainer);
            }
            // The generated label goes directly into the layout, after the container, and is
            // brought to the front so it is drawn above the ad content.
            if (textView != null) {
                if (textView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) textView.getParent()).removeView(textView);
                }
                view2.addView(textView);
                textView.bringToFront();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
        return true;
    }
}
