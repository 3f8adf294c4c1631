/*
 * Moves a native ad layout into a Bigo NativeAdView and registers it with the SDK. renderAd copies
 * the title, description and call-to-action text into the NativeAdView2. It then adds an icon
 * view, a media view, an ad-options view and, when the layout has no ad flag view, an "Ad" label.
 * Next it reparents the container's first child under a new NativeAdView placed inside the
 * NativeAdView2. Finally it calls registerViewForInteraction with the media, icon and options
 * views and three click targets, returning true only if every step completes.
 */
package ads.bigo;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import sg.bigo.ads.api.AdIconView;
import sg.bigo.ads.api.AdOptionsView;
import sg.bigo.ads.api.MediaView;
import sg.bigo.ads.api.NativeAd;
import sg.bigo.ads.api.NativeAdView;

import app.nativead.NativeAdView2;

import app.nativead.ValueHolder;

public class BigoNativeRenderer extends ValueHolder<NativeAd> {

    public BigoNativeRenderer(NativeAd nativeAd) {
        // Stores the ad in the inherited value field that renderAd reads.
        this.value = nativeAd;
    }

    public boolean renderAd(NativeAdView2 contentView) {
        // A null ad or container, or a container with no children, returns false with nothing
        // changed.
        if (value == null || contentView == null) {
            return false;
        }
        View firstChild = null;
        // The first child is the layout that gets wrapped; any other children stay where they are.
        if (contentView.getChildCount() > 0) {
            firstChild = contentView.getChildAt(0);
        }
        if (firstChild == null) {
            return false;
        }
        try {
            String headline = value.getTitle();
            String body = value.getDescription();
            String callToAction = value.getCallToAction();
            contentView.setTitle(headline);
            contentView.setDesc(body);
            // An empty call-to-action leaves the button's existing text in place, while title and
            // description are set even when empty.
            if (!TextUtils.isEmpty(callToAction)) {
                contentView.setcallToActionViewText(callToAction);
            }
            // layout高宽
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // widget低宽
            RelativeLayout.LayoutParams widgetParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // The SDK root view is created here but attached only after the layout has been moved
            // into it. This view and each element below get a fixed integer tag.
            NativeAdView nativeAdView = new NativeAdView(contentView.getContext());
            nativeAdView.setTag(Integer.valueOf(11));

            // 添加AdIconView，相当于广告logo
            AdIconView adIconView = new AdIconView(contentView.getContext());
            // The icon is sized to its content and placed inside the container's own icon slot.
            adIconView.setLayoutParams(widgetParams);
            adIconView.setTag(Integer.valueOf(1));
            contentView.getAdIconView().addView(adIconView);

            // 添加MediaView，相当于广告多媒体资源图片或视频
            MediaView mediaView = new MediaView(contentView.getContext());
            // The media view is full width with content height and centred in its slot.
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mediaView.setLayoutParams(mLayoutParams);
            mediaView.setTag(Integer.valueOf(5));
            contentView.getMediaView().addView(mediaView);

            AdOptionsView adChoice = new AdOptionsView(contentView.getContext());
            adChoice.setBackgroundColor(Color.argb(255, 234, 234, 234));
            // 8 dp is converted with the system display metrics, so at density 2.0 the options
            // view is 16 by 16 px. The 15 px margins, by contrast, are raw pixels.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, Resources.getSystem().getDisplayMetrics());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(px, px);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int spaceLen = 15;
            params.setMargins(spaceLen, 0, spaceLen, 0);
            adChoice.bringToFront();
            adChoice.setTag(Integer.valueOf(8));
            // The options view and the "Ad" label are attached only when the first child is a
            // ViewGroup. Otherwise the options view is still passed to registration but has no
            // parent.
            if (firstChild instanceof ViewGroup) {
                ((ViewGroup) firstChild).addView(adChoice, params);
            }

            // A container that supplies its own flag view gets no extra label.
            if (contentView.getAdFlagView() == null) {
                //设置广告label
                TextView textView = new TextView(contentView.getContext());
                // The 50 by 35 label size is in raw pixels, so its physical size varies with
                // screen density.
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(50, 35);
                int spaceLen1 = 15;
                params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params1.setMargins(spaceLen1, 0, spaceLen1, 0);
                textView.setLayoutParams(params1);
                textView.setBackgroundColor(Color.argb(255, 234, 234, 234));
                textView.setGravity(Gravity.CENTER);
                textView.setText("Ad");
                textView.setTextSize(10);
                textView.setTextColor(Color.argb(255, 45, 174, 201));
                textView.bringToFront();
                textView.setTag(Integer.valueOf(8));

                if (firstChild instanceof ViewGroup) {
                    ((ViewGroup) firstChild).addView(textView);
                }
            }

            // These three views must exist in the container. A null one throws, and the catch
            // below turns that into false.
            View titleView = contentView.getTitleView();
            titleView.setTag(Integer.valueOf(2));
            // 添加bodyView
            View descView = contentView.getDescView();
            descView.setTag(Integer.valueOf(6));

            // 添加callToActionView
            View callToActionView = contentView.getCallToActionView();
            callToActionView.setTag(Integer.valueOf(7));
            List<View> clickViewList = Arrays.asList(titleView, descView, callToActionView);

            // The child has to leave its current parent before addView below, because Android
            // rejects adding a view that already has a parent.
            contentView.removeView(firstChild);

            // 向自定义的Native广告根目录添加广告素材和点击区域，以此注册广告并使其可点击
            nativeAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            nativeAdView.addView(firstChild);
            contentView.addView(nativeAdView);
            // Registration uses the NativeAdView as root and the title, description and
            // call-to-action views as the listed click targets.
            value.registerViewForInteraction(nativeAdView, mediaView, adIconView, adChoice, clickViewList);

            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }
}
