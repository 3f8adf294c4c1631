// Stand-in for TopOn / AnyThink (not served on Maven Central): the members the app calls. A load of a
// non-empty placement fills on the main thread, an empty one fails with code "4001" ("no fill").
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareInfo {
    private View titleView;
    private View descView;
    private View iconView;
    private View ctaView;
    private View mainImageView;
    private View adLogoView;
    private List<View> clickViewList;

    public void setTitleView(View view) {
        titleView = view;
    }

    public void setDescView(View view) {
        descView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setCtaView(View view) {
        ctaView = view;
    }

    public void setMainImageView(View view) {
        mainImageView = view;
    }

    public void setAdLogoView(View view) {
        adLogoView = view;
    }

    public void setClickViewList(List<View> views) {
        clickViewList = views;
    }

    public List<View> getClickViewList() {
        return clickViewList;
    }
}
