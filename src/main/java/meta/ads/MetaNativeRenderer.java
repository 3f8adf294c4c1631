/*
 * Binds a Meta NativeAd into the optional slots of a NativeAdView2. bindAd sets title, body and
 * call-to-action text and puts fresh MediaViews into the media and icon slots. It registers those
 * views for clicks, wraps the container's first child in a NativeAdLayout with an ad options view,
 * and tags each view with its native component role. A missing slot is skipped at every step.
 */
package meta.ads;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.platform.NativeAdapter;
import app.nativead.NativeAdView2;
import app.nativead.ValueHolder;

public class MetaNativeRenderer extends ValueHolder<NativeAd> {

    /**
     * Stores the ad as value; bindAd reads only that field.
     */
    public MetaNativeRenderer(NativeAd value, NativeAdapter<?> adapter) {
        this.value = value;
    }

    public boolean bindAd(NativeAdView2 container) {
        // With no ad, nothing in the container is touched.
        if (value == null) {
            return false;
        }

        if(container.getTitleView() != null){
            container.setTitle(value.getAdvertiserName());
        }

        if(container.getDescView() != null){
            container.setDesc(value.getAdBodyText());
        }
        if(container.getCallToActionView() != null){
            // An empty call to action leaves whatever text the view already shows.
            if (!TextUtils.isEmpty(value.getAdCallToAction())) {
                container.setcallToActionViewText(value.getAdCallToAction());
            }
        }

        MediaView view = null;

        // The media slot is emptied and gets a new MediaView centred at its natural size.
        if(container.getMediaView() != null){
            container.getMediaView().removeAllViews();
            view = new MediaView(container.getContext());
            container.getMediaView().addView(view);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(layoutParams);
        }

        MediaView iconView = null;
        // addView gives the icon default layout parameters, so getLayoutParams is non-null here
        // and can be stretched to fill the slot.
        if(container.getAdIconView() != null){
            container.getAdIconView().removeAllViews();
            iconView = new MediaView(container.getContext());
            container.getAdIconView().addView(iconView);
            iconView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            iconView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // The icon, media, title, description and call-to-action views that exist are registered as
        // clickable.
        List<View> viewList = new ArrayList<>();
        viewList.add(iconView);
        viewList.add(view);
        viewList.add(container.getTitleView());
        viewList.add(container.getDescView());
        viewList.add(container.getCallToActionView());
        // Every null entry is dropped; example: with no icon and no description slot, the list
        // holds media, title and call to action.
        viewList.removeAll(Collections.singleton(null));

        // view or iconView may be null when their slot is missing.
        value.registerViewForInteraction(container, view, iconView, viewList);


        // The first child is moved into a new NativeAdLayout, an AdOptionsView is added at the end
        // edge with 15-pixel side margins, and the wrapper is added back as the last child; an
        // empty container gets no options view.
        if (container.getChildCount() > 0) {
            NativeAdLayout adContainerlayout = new NativeAdLayout(container.getContext());


            View adContainerView = container.getChildAt(0);
            container.removeView(adContainerView);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adContainerlayout.setLayoutParams(param);
            adContainerlayout.addView(adContainerView);
            AdOptionsView adOptionsView = new AdOptionsView(container.getContext(), value, adContainerlayout);
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.END;
            layoutParams.setMargins(15, 0, 15, 0);
            adContainerlayout.addView(adOptionsView, layoutParams);
            container.addView(adContainerlayout);

        }


        // Tags only the views that exist, so the SDK knows each view's role.
        if(iconView != null){
            NativeAdBase.NativeComponentTag.tagView(iconView,  NativeAdBase.NativeComponentTag.AD_ICON);
        }
        if(container.getTitleView() != null){
            NativeAdBase.NativeComponentTag.tagView(container.getTitleView(), NativeAdBase.NativeComponentTag.AD_TITLE);
        }
        if(container.getDescView() != null){
            NativeAdBase.NativeComponentTag.tagView(container.getDescView(), NativeAdBase.NativeComponentTag.AD_BODY);
        }
        if(container.getCallToActionView() != null){
            NativeAdBase.NativeComponentTag.tagView(container.getCallToActionView(), NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
        }
        // True whenever an ad was present, whichever slots existed.
        return  true;
    }
}
