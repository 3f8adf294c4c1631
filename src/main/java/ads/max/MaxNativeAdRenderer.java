/*
 * Renders a loaded MAX native ad into a host NativeAdView2, reusing the host's first child as the
 * publisher's own layout. renderInto detaches that child and wraps it in a RelativeLayout. It then
 * points a MaxNativeAdViewBinder at the host's title, body, call-to-action, icon and media views
 * by id, and adds an options slot plus, when the host has no ad-flag view, an "Ad" label. The
 * loader then draws the ad into a MaxNativeAdView, which becomes the host's new child. If any step
 * throws, the detached layout is put back in the host and false is returned.
 */
package ads.max;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.jalvator.ads.adapter.max.R;

import app.nativead.NativeAdView2;
import app.nativead.ValueHolder;

public class MaxNativeAdRenderer extends ValueHolder<MaxAd> {

    /**
     * The ad to draw; renderInto returns false at once when it or its native payload is null.
     */
    public final MaxAd ad;
    /**
     * Used only for the final render call that fills the bound views with this ad.
     */
    public final MaxNativeAdLoader nativeAdLoader;

    public MaxNativeAdRenderer(MaxNativeAdLoader nativeAdLoader, MaxAd ad) {
        this.nativeAdLoader = nativeAdLoader;
        this.ad = ad;
    }

    /**
     * Returns true only after the ad view has been rendered and added to the host; a false return
     * after the child was taken puts it back at index 0 with its saved layout params.
     */
    public boolean renderInto(NativeAdView2 attachedView) {

        if (null == ad || null == ad.getNativeAd()) {
            return false;
        }

        View customedView = null;
        ViewGroup.LayoutParams customedParams = null;
        try {
            // Only the first child is treated as the custom layout; with no children nothing is
            // changed and false is returned.
            if (attachedView.getChildCount() > 0) {
                customedView = attachedView.getChildAt(0);
            }

            if (null == customedView) {
                return false;
            }

            // Params are saved before removal so the catch block can restore the child exactly as
            // it was laid out.
            customedParams = customedView.getLayoutParams();
            attachedView.removeView(customedView);

            // The wrapper becomes the binder's root view, holding the custom layout plus the
            // options slot and label added below.
            RelativeLayout realContainer = new RelativeLayout(attachedView.getContext());
            realContainer.addView(customedView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Title, body and call-to-action below reuse the ids of the host's own views; a null
            // from any of those getters throws here and is handled by the catch block.
            MaxNativeAdViewBinder.Builder builder = new MaxNativeAdViewBinder.Builder(realContainer);

            //icon
            RelativeLayout iconContainer = attachedView.getAdIconView();
            if (null != iconContainer) {
                // Old children are cleared so repeated renders into the same host don't stack
                // icons; the fresh ImageView carries a fixed resource id that the binder is told
                // to fill.
                iconContainer.removeAllViews();
                ImageView iconImageView = new ImageView(attachedView.getContext());
                int iconId = R.id.iv_max_platform_native_icon;
                iconImageView.setId(iconId);
                iconContainer.addView(iconImageView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                builder.setIconImageViewId(iconId);
            }

            //标题
            builder.setTitleTextViewId(attachedView.getTitleView().getId());
            //描述
            builder.setBodyTextViewId(attachedView.getDescView().getId());
            //按钮
            builder.setCallToActionButtonId(attachedView.getCallToActionView().getId());
            //媒体
            RelativeLayout mediaContainer = attachedView.getMediaView();
            if (null != mediaContainer) {
                // Emptied so media from an earlier render is gone; the SDK places its media
                // content into this group by its id.
                mediaContainer.removeAllViews();
                builder.setMediaContentViewGroupId(mediaContainer.getId());
            }
            //广告商view
            int optionsId = R.id.fly_max_platform_options_view;
            builder.setOptionsContentViewGroupId(optionsId);

            FrameLayout optionsContainer = new FrameLayout(attachedView.getContext());
            optionsContainer.setId(optionsId);

            // 25 dp converted to pixels with the system display metrics, so at density 2.0 the
            // slot is 50 px square.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, Resources.getSystem().getDisplayMetrics());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // These margins are raw pixels, unlike the dp-based size above.
            layoutParams.setMargins(15, 0, 15, 0);
            realContainer.addView(optionsContainer, layoutParams);
            // Raised so the options slot draws above the custom layout, which was added first.
            optionsContainer.bringToFront();

            //广告标识
            TextView adFlagView;
            // Added only when the host supplies no ad-flag view; its 50 by 35 size and margins are
            // pixels, and with no horizontal rule it sits at the top-left.
            if (null == attachedView.getAdFlagView()) {
                adFlagView = new TextView(attachedView.getContext());
                RelativeLayout.LayoutParams adFlaglayoutParams = new RelativeLayout.LayoutParams(50, 35);
                adFlaglayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                adFlaglayoutParams.setMargins(15, 0, 15, 0);
                adFlagView.setLayoutParams(adFlaglayoutParams);
                adFlagView.setBackgroundColor(Color.argb(255, 234, 234, 234));
                adFlagView.setGravity(Gravity.CENTER);
                adFlagView.setText("Ad");
                adFlagView.setTextSize(10);
                adFlagView.setTextColor(Color.argb(255, 45, 174, 201));
                realContainer.addView(adFlagView, adFlaglayoutParams);
            }

            MaxNativeAdView maxNativeAdView = new MaxNativeAdView(builder.build(), attachedView.getContext());


            // The loader fills the bound views, then the result takes the detached layout's place
            // as the host's child.
            nativeAdLoader.render(maxNativeAdView, ad);
            attachedView.addView(maxNativeAdView);
        } catch (Exception e) {
            e.printStackTrace();
            // Restores only when the child had already left the host: it is detached from its
            // current parent, normally the wrapper, then reinserted first with its saved params.
            if (null != customedView && customedView.getParent() != attachedView) {
                if (customedView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customedView.getParent()).removeView(customedView);
                }
                attachedView.addView(customedView, 0, customedParams);
            }
            return false;
        }
        return true;
    }
}
