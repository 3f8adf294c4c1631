/*
 * Loads and shows rewarded video ads through the SDK's plain or bid handler and reports their life
 * cycle through methods inherited from SplashAdapter. Both loading entry points pick the ad unit
 * id, using a placeholder in test mode. They refuse to start when the platform registered as 14 is
 * not a MintegralAdPlatform or already lists that id as loaded; otherwise they wrap a fresh
 * handler in holder, set mute, listener and reward-plus, and submit the load to TaskExecutor. The
 * platform's loaded-id set is shared state: the video-load-success callback adds the id, while
 * show, load and the shown, show-failure and load-failure callbacks remove it.
 */
package ads.mintegral;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.jalvator.ads.adapter.mintegral.MintegralAdPlatform;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import ads.platform.AdEventListener;
import ads.platform.AdPlatform;
import ads.platform.SplashAdapter;
import ads.core.AdPlatformRegistry;
import ads.core.SdkConfigManager;
import ads.sdk.AdConfig2;
import executor.TaskExecutor;
import utils.AdUtils;
import app.bid.BidInfo;
import app.sdk.SdkManager;

public class RewardVideoAdapter extends SplashAdapter<RewardVideoHolder> {
    public static final String TAG = "w";
    /**
     * Assigned by each load entry point before the duplicate check, so it changes even when that
     * check rejects the load.
     */
    public String adId;

    /**
     * Replaced on every accepted load and cleared by load().
     */
    public RewardVideoHolder holder;

    public RewardVideoAdapter(AdEventListener listener) {
        super(listener);
    }

    public static void loadHandler(MBRewardVideoHandler mbRewardVideoHandler) {
        mbRewardVideoHandler.load();
    }

    public static void loadBidHandler(MBBidRewardVideoHandler mbRewardVideoHandler, BidInfo bidInfo) {
        mbRewardVideoHandler.loadFromBid(bidInfo.getLabel());
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        // Removes the id from the platform's loaded set before checking readiness, so even a call
        // that returns false lets the same id be loaded again.
        removeLoadedAdId();
        AdLog.d("third", "[Mtg] [激励] 开始调用show，adId：" + adId);
        if (holder == null) {
            return false;
        }
        if (holder.isReady()) {
            AdLog.d("third", "[Mtg] [插页] 开始show，adId：" + adId);
            holder.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing when the registered platform is missing or of another type.
     */
    public final void removeLoadedAdId() {
        AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(14);
        if (adPlatform instanceof MintegralAdPlatform) {
            ((MintegralAdPlatform) adPlatform).removeLoadedAdId(adId);
        }
    }

    @Override
    public void load() {
        // Removes the id and the SdkManager handlers for it, then detaches the listener from the
        // holder and drops the holder; any Throwable from the steps inside the try is swallowed.
        removeLoadedAdId();

        try {
            SdkManager.getInstance().removeHandlers(adId);

            if (holder != null) {
                holder.setListener(null);
                holder = null;
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void loadWithParams(String adId, Map<String, Object> params) {
        // In test mode the caller's adId is replaced by a fixed placeholder unit id, and that
        // placeholder is what the duplicate check and the handler use.
        if (AdUtils.isTestMode(getPriority())) {
            this.adId = "YOUR_REWARD_UNIT_ID";
        } else {
            this.adId = adId;
        }

        AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(14);
        // Reported as -2006 with nothing created, so holder keeps its previous value.
        if (!(adPlatform instanceof MintegralAdPlatform)) {
            reportFailure(
                    -2006,
                    0,
                    "load reward exception, platformId = 14error : adPlatform error adId : " + this.adId
            );
            return;
        }
        MintegralAdPlatform mintegralAdPlatform = (MintegralAdPlatform) adPlatform;
        // An id still in the platform's loaded set, for example one whose load succeeded but was
        // never shown, is refused with -2009. It becomes loadable again once show, load, the shown
        // callback or a failure callback removes it.
        if (mintegralAdPlatform.hasLoadedAdId(this.adId)) {
            AdLog.d(TAG, " ad has loaded adId : " + this.adId);
            reportFailure(
                    -2009,
                    0,
                    "load reward exception, platformId = 14error : ad has loaded adId : " + this.adId
            );
            return;
        }

        AdLog.d("third", "[Mtg] [激励] 开始加载，adId：" + this.adId);

        Context context = AdConfig2.getInstance().getContext();
        MBRewardVideoHandler obj = new MBRewardVideoHandler(context, "", this.adId);
        holder = new RewardVideoHolder(obj);
        // A muted configuration passes 1 and an unmuted one passes 2.
        obj.playVideoMute(SdkConfigManager.getInstance().isMute() ? 1 : 2);
        // Listener and options are set before the load is submitted, so the load's callbacks reach
        // this adapter.
        obj.setRewardVideoListener(createListener());
        obj.setRewardPlus(true);
        TaskExecutor.getInstance().execute(() -> loadHandler(obj));
    }

    @Override
    public void showWithParams(String adId, BidInfo bidInfo) {
        // Mirrors loadWithParams step for step, except that it uses its own test placeholder,
        // builds a bid handler and loads from the label in bidInfo; no ad is displayed here.
        if (AdUtils.isTestMode(getPriority())) {
            this.adId = "YOUR_BID_REWARD_UNIT_ID";
        } else {
            this.adId = adId;
        }

        AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(14);
        if (!(adPlatform instanceof MintegralAdPlatform)) {
            reportFailure(
                    -2006,
                    0,
                    "load reward exception, platformId = 14error : adPlatform error adId : " + this.adId
            );
            return;
        }
        MintegralAdPlatform mintegralAdPlatform = (MintegralAdPlatform) adPlatform;
        if (mintegralAdPlatform.hasLoadedAdId(this.adId)) {
            AdLog.d(TAG, " ad has loaded adId : " + this.adId);
            reportFailure(
                    -2009,
                    0,
                    "load reward exception, platformId = 14error : ad has loaded adId : " + this.adId
            );
            return;
        }

        AdLog.d("third", "[Mtg] [激励] 开始加载，adId：" + this.adId);

        Context context = AdConfig2.getInstance().getContext();
        MBBidRewardVideoHandler obj = new MBBidRewardVideoHandler(context, "", this.adId);
        holder = new RewardVideoHolder(obj);
        obj.playVideoMute(SdkConfigManager.getInstance().isMute() ? 1 : 2);
        obj.setRewardVideoListener(createListener());
        obj.setRewardPlus(true);
        TaskExecutor.getInstance().execute(() -> loadBidHandler(obj, bidInfo));
    }

    public final RewardVideoListener createListener() {
        return new RewardVideoListener() {
            @Override
            public void onAdShow(MBridgeIds rewardId) {
                // A shown ad leaves the loaded set at once; the show is then reported via
                // reportInit and the bid info is cleared.
                clearLoadedAd(RewardVideoAdapter.this);
                AdLog.d("third", "[Mtg] [激励] show成功，adId：" + getAdId(RewardVideoAdapter.this));
                reportInit();

                clearBidInfo();
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                // A null RewardInfo, or one without a complete view, reports reward 0, while a
                // completed view reports 1; the reward is always reported before reportClose.
                if (rewardInfo != null && rewardInfo.isCompleteView()) {
                    AdLog.d("third", "[Mtg] [激励] 获奖，adId：" + getAdId(RewardVideoAdapter.this));
                    reportReward(1);
                } else {
                    reportReward(0);
                }
                AdLog.d("third", "[Mtg] [激励] 关闭，adId：" + getAdId(RewardVideoAdapter.this));
                reportClose();
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {
                // A failed show removes the id and is reported through reportLoad with code -4002
                // and a message built from the tag, the SDK message and the literal null.
                clearLoadedAd(RewardVideoAdapter.this);

                AdLog.d("third", "[Mtg] [激励] 加载失败，adId：" + getAdId(RewardVideoAdapter.this) + " code：" + -4002 + " message：" + s);
                reportLoad(-4002, 0, getTag() + " | " + s + " = " + "null");
            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                // Only a successful video load marks the id as loaded, and that mark is what makes
                // a second load of the same id fail with -2009.
                AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(14);
                if (adPlatform instanceof MintegralAdPlatform) {
                    ((MintegralAdPlatform) adPlatform).addLoadedAdId(getAdId(RewardVideoAdapter.this));
                }

                AdLog.d("third", "[Mtg] [激励] 加载成功，adId：" + getAdId(RewardVideoAdapter.this));
                reportComplete();
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
                // Failure removes the id so that a retry is not refused as a duplicate, then
                // reports code -1001.
                clearLoadedAd(RewardVideoAdapter.this);

                AdLog.d("third", "[Mtg] [激励] 加载失败，adId：" + getAdId(RewardVideoAdapter.this) + " code：" + -1001 + " message：" + s);

                reportFailure(-1001, -1, s);
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                // Clicks are forwarded to reportShow.
                reportShow();
            }
        };
    }

    /**
     * Static accessors that let the anonymous listener reach this adapter's id, removal method and
     * tag.
     */
    public static String getAdId(RewardVideoAdapter t) {
        return t.adId;
    }

    public static void clearLoadedAd(RewardVideoAdapter t) {
        t.removeLoadedAdId();
    }

    public static String getTag() {
        return TAG;
    }
}
