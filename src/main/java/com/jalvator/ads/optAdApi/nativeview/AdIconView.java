package com.jalvator.ads.optAdApi.nativeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holder of a native ad's icon; the network's own icon view is added into it.
 */
public class AdIconView extends RelativeLayout {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
