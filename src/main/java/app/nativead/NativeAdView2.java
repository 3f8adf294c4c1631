/*
 * A RelativeLayout that carries references to the asset views of a native ad; NativeAdRenderer
 * fills them in and the getters read them back. The setters and public fields only store views and
 * never add them to the layout. The text helpers write into whichever stored view is set, and
 * change nothing when that slot is null or not a text view.
 */
package app.nativead;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvator.ads.optActualAd.nativeadrender.AdChoicesView;
import com.jalvator.ads.optAdApi.nativeview.AdIconView;
import com.jalvator.ads.optAdApi.nativeview.MediaView;

public class NativeAdView2 extends RelativeLayout {

	/**
	 * These fields are public and mutable, so code may assign them directly; nothing keeps them in
	 * step with the actual child views.
	 */
	public AdIconView adIconView;
	public AdIconView adLogoIconView;
	public View titleView;
	public TextView adFlagView;
	public View descView;
	public View callToActionView;
	public MediaView mediaView;
	public AdChoicesView adChoicesView;

	/**
	 * Only the Context constructor is declared, so the view is created in code; XML inflation
	 * would need the AttributeSet constructor.
	 */
	public NativeAdView2(Context context) {
		super(context);
	}

	public AdChoicesView getAdChoicesView() {
		return adChoicesView;
	}

	public TextView getAdFlagView() {
		return adFlagView;
	}

	public AdIconView getAdIconView() {
		return adIconView;
	}

	public AdIconView getAdLogoIconView() {
		return adLogoIconView;
	}

	public View getCallToActionView() {
		return callToActionView;
	}

	public View getDescView() {
		return descView;
	}

	public MediaView getMediaView() {
		return mediaView;
	}

	public View getTitleView() {
		return titleView;
	}

	public void setAdChoicesView(AdChoicesView adChoicesView) {
		this.adChoicesView = adChoicesView;
	}

	public void setAdFlagView(TextView adFlagView) {
		this.adFlagView = adFlagView;
	}

	public void setAdIconView(AdIconView adIconView) {
		this.adIconView = adIconView;
	}

	public void setAdLogoIconView(AdIconView adLogoIconView) {
		this.adLogoIconView = adLogoIconView;
	}

	public void setCallToActionView(View callToActionView) {
		this.callToActionView = callToActionView;
	}

	public void setDescView(View descView) {
		this.descView = descView;
	}

	/**
	 * instanceof is false for null, so when no descView has been set this call does nothing.
	 */
	public void setDesc(String txt) {
		if(this.descView instanceof TextView) {
			((TextView) this.descView).setText(txt);
		}else if(this.descView instanceof Button) {
			((Button) this.descView).setText(txt);
		}
	}

	public void setMediaView(MediaView mediaView) {
		this.mediaView = mediaView;
	}

	/**
	 * Same rule as setDesc, applied to titleView.
	 */
	public void setTitle(String txt) {
		if(this.titleView instanceof TextView) {
			((TextView) this.titleView).setText(txt);
		}else if(this.titleView instanceof Button) {
			((Button) this.titleView).setText(txt);
		}

	}

	/**
	 * Same rule as setDesc for callToActionView, which renderAd fills with the template's button.
	 */
	public void setcallToActionViewText(String txt) {
		if(this.callToActionView instanceof TextView) {
			((TextView) this.callToActionView).setText(txt);
		}else if(this.callToActionView instanceof Button) {
			((Button) this.callToActionView).setText(txt);
		}
	}
	public void setTitleView(View titleView) {
		this.titleView = titleView;
	}
}
