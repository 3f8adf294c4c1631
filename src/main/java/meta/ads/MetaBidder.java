/*
 * Configuration for Meta with no bid loading of its own: init and loadBid do nothing, and
 * getBuyerUid returns the SDK bidder token for the given context. tokenRef starts null and isReady
 * false, and no code here changes either.
 */
package meta.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.ads.BidderTokenProvider;
import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import platform.AdAdapterConfig;
import platform.BidCallback;

/**
 * 本接入层目前没有出价逻辑
 */
public class MetaBidder extends AdAdapterConfig {
    public final AtomicReference<String> tokenRef = new AtomicReference<>(null);

    public final AtomicBoolean isReady = new AtomicBoolean(false);


    @Override
    public void init(Context context) {
    }

    @Override
    public String getBuyerUid(@NonNull Context context) {
        return BidderTokenProvider.getBidderToken(context);
    }

    @Override
    public void loadBid(Context context, String placementId, OptAdInfoInner optAdInfoInner, BidCallback callback) {
    }


}
