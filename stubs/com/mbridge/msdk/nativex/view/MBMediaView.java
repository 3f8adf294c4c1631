// Stand-in for the Mintegral SDK (not served on Maven Central): the members the app calls. A load of
// a non-empty unit fills on the main thread, an empty one fails with "no fill".
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.mbridge.msdk.out.Campaign;

public class MBMediaView extends RelativeLayout {
    private Campaign campaign;

    public MBMediaView(Context context) {
        super(context);
    }

    public void setNativeAd(Campaign campaign) {
        this.campaign = campaign;
    }
}
