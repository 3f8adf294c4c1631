// Stand-in for the Mintegral SDK (not served on Maven Central): the members the app calls. A load of
// a non-empty unit fills on the main thread, an empty one fails with "no fill".
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class MBBannerView extends RelativeLayout {
    private MBridgeIds ids = new MBridgeIds("", "");
    private BannerAdListener listener;
    private boolean loaded;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRefreshTime(int seconds) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            String unit = ids.getUnitId();
            if (unit != null && !unit.isEmpty()) {
                loaded = true;
                listener.onLoadSuccessed(ids);
            } else {
                listener.onLoadFailed(ids, "no fill");
            }
        });
    }

    public void loadFromBid(String bidToken) {
        load();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onLogImpression(ids);
        }
    }

    public void release() {
        listener = null;
        loaded = false;
    }
}
