// Stand-in for TopOn / AnyThink (not served on Maven Central): the members the app calls. A load of a
// non-empty placement fills on the main thread, an empty one fails with code "4001" ("no fill").
package com.anythink.banner.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;

public interface ATBannerExListener extends ATBannerListener {
    void onDeeplinkCallback(boolean isRefresh, ATAdInfo adInfo, boolean isSuccess);

    void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo confirmInfo);
}
