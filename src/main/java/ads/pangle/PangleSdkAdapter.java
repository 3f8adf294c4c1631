/*
 * Config object that initializes the platform registered under id 6 in AdPlatformRegistry,
 * ignoring both init outcomes, and supplies the Pangle bidding token as the buyer uid; loadBid
 * does nothing.
 */
package ads.pangle;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.jalvator.ads.ad.data.OptAdInfoInner;

import common.InitListener;
import common.AdError;
import platform.AdAdapterConfig;
import platform.BidCallback;
import ads.core.AdPlatformRegistry;

public class PangleSdkAdapter extends AdAdapterConfig {
    @Override
    public void init(Context context) {
        AdPlatformRegistry.getInstance().getPlatform(6).init(new InitListener() {
            @Override
            public void onInitSuccess(int platformId) {
            }

            @Override
            public void onInitFailure(int platformId, @NonNull AdError error) {
            }
        });
    }

    @Override
    public void loadBid(Context appCtx, String adUnit, OptAdInfoInner adInfo, BidCallback callback) {
    }

    @Override
    public String getBuyerUid(@NonNull Context context) {
        // Returns whatever token PAGSdk holds at call time; the context argument is not used to
        // get it.
        return PAGSdk.getBiddingToken();
    }
}
