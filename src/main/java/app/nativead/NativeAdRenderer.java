/*
 * Builds a native-ad view from a layout template and hands it to the ad adapter. renderAd inflates
 * the template, finds its asset views by fixed ids, and records them in a NativeAdView2 wrapper.
 * It then swaps that wrapper into the caller's container and returns the adapter's bindView
 * result.
 */
package app.nativead;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvator.ads.R;
import com.jalvator.ads.optActualAd.nativeadrender.AdChoicesView;
import com.jalvator.ads.optAdApi.nativeview.AdIconView;
import com.jalvator.ads.optAdApi.nativeview.MediaView;

import ads.platform.NativeAdapter;

/**
 * 原生广告渲染工具类
 */

public class NativeAdRenderer {

    /**
     * 渲染原生广告
     *
     * @param nativeAd 广告实例
     * @param resId 渲染的模版
     * @param layout 放广告的布局
     */
    public static boolean renderAd(NativeAdapter<?> nativeAd, ViewGroup layout, int resId) {
        // 获取原生模版
        View nativeAdView = LayoutInflater.from(layout.getContext()).inflate(resId, null);
        // The adapter binds this wrapper; the inflated template only supplies the visible layout
        // inside it.
        NativeAdView2 adView = new NativeAdView2(layout.getContext());
        // 设置标题
        TextView adTitle = (TextView) nativeAdView.findViewById(R.id.ad_title);
        //设置描述
        TextView adDesc = (TextView) nativeAdView.findViewById(R.id.ad_desc);

        //ctaBtn
        Button adCtaButton = (Button) nativeAdView.findViewById(R.id.ad_btn);
        // mediaView
        MediaView mediaView = (MediaView) nativeAdView.findViewById(R.id.ad_media);
        // icon
        AdIconView adIconView = (AdIconView) nativeAdView.findViewById(R.id.ad_icon_media);
        // adchcioes
        AdChoicesView adChoicesView = (AdChoicesView) nativeAdView.findViewById(R.id.native_ad_choices_view);

        // Each lookup yields null when the template lacks that id, and the null is stored
        // unchecked; a view of another class fails its cast with ClassCastException.
        TextView adFlagView = (TextView) nativeAdView.findViewById(R.id.ad_flag);
        // 设置素材控件以及广告实例
        adView.addView(nativeAdView);
        adView.setTitleView(adTitle);
        adView.setDescView(adDesc);
        adView.setAdIconView(adIconView);
        adView.setAdChoicesView(adChoicesView);
        adView.setCallToActionView(adCtaButton);
        adView.setMediaView(mediaView);
        adView.setAdFlagView(adFlagView);

        // Drops any earlier ad, so the container ends up holding only this wrapper.
        layout.removeAllViews();

        // Inflating with a null root leaves the template without layout params; addView above gave
        // it the wrapper's defaults, so this must stay after that call or getLayoutParams returns
        // null.
        nativeAdView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        nativeAdView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        RelativeLayout.LayoutParams adviewLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adviewLp.addRule(RelativeLayout.END_OF);
        layout.addView(adView, adviewLp);
        // The views stay attached even when bindView reports false.
        return nativeAd.bindView(adView);
    }
}
