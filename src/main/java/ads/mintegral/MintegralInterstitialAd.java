/*
 * Loads and shows Mintegral interstitial ads for the ad manager, through either a plain or a bid
 * handler kept in an InterstitialHandlerHolder. Loads are guarded through the platform object
 * registered under id 14: the listener adds the ad id to its loaded set when resources load, and
 * releaseAdState removes it on show, failure and reset, so a second load of an id still marked
 * loaded is refused. SDK callbacks become the adapter's report calls, and load and isAutoLoad also
 * finish a leftover Mintegral activity on top of the stack.
 */
package ads.mintegral;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.jalvator.ads.adapter.mintegral.MintegralAdPlatform;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import ads.core.AdPlatformRegistry;
import ads.core.SdkConfigManager;
import ads.platform.AdEventListener;
import ads.platform.AdPlatform;
import ads.platform.InterstitialAdapter;
import ads.sdk.AdConfig2;
import app.ads.ActivityTracker;
import app.bid.BidInfo;
import executor.TaskExecutor;
import utils.AdUtils;

/**
 * 插屏广告
 */
public class MintegralInterstitialAd extends InterstitialAdapter<InterstitialHandlerHolder> {

    public static final String TAG = "j";
    /**
     * Set by loadWithParams or showWithParams; show returns false while it is null.
     */
    public InterstitialHandlerHolder interstitialHolder;
    /**
     * Shared by the load paths, the listener and releaseAdState; every mark or unmark in the
     * loaded set uses its current value.
     */
    public String adId = "";

    public MintegralInterstitialAd(AdEventListener adEventListener) {
        super(adEventListener);
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        // The loaded mark is removed before the null check, so even a show that returns false
        // frees the ad id for a new load.
        releaseAdState();
        AdLog.d("third", "[Mtg] [插页] 开始调用show，adId：" + adId);
        if (interstitialHolder == null) {
            return false;
        }

        AdLog.d("third", "[Mtg] [插页] 开始show，adId：" + adId);
        interstitialHolder.show();
        return true;
    }

    @Override
    public boolean isAutoLoad() {
        Activity topAdActivity = ActivityTracker.getInstance().getTopAdActivity();
        // A Mintegral SDK activity still open on top is finished and reported as closed; true
        // tells the caller this happened, false that nothing matching was on top or it was already
        // finishing.
        if (topAdActivity != null && topAdActivity.getClass().getName().contains("com.mbridge.msdk") &&
                !topAdActivity.isFinishing()) {
            topAdActivity.finish();
            reportClose();
            return true;
        }
        return false;
    }

    @Override
    public void load() {
        // Unmarks the ad id and drops the holder so the next load builds a fresh handler.
        releaseAdState();
        if (interstitialHolder != null) {
            interstitialHolder = null;
        }
        Activity topAdActivity = ActivityTracker.getInstance().getTopAdActivity();
        // Same leftover-activity cleanup as isAutoLoad, without a return value.
        if (topAdActivity != null && topAdActivity.getClass().getName().contains("com.mbridge.msdk") &&
                !topAdActivity.isFinishing()) {
            topAdActivity.finish();
            reportClose();
        }

    }

    @Override
    public void loadWithParams(String tmpAdId, Map<String, Object> param) {
        if (AdUtils.isTestMode(getPriority())) {
            adId = "462374";
        } else {
            adId = tmpAdId;
        }

        AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(14);
        // Without a MintegralAdPlatform registered under 14 the load fails with -2006, since the
        // loaded-id tracking needs that object.
        if(!(adPlatform instanceof  MintegralAdPlatform)){
            // 加载失败
            reportFailure(-2006, 0, "load interstitial exception, platformId = 14" + "error : adPlatform error" + " adId : " + adId);
            return;
        }
        // An ad id still marked loaded, set by onResourceLoadSuccess and not yet unmarked by show,
        // failure or load, makes this load fail with -2009 instead of starting a second handler
        // for it.
        if(((MintegralAdPlatform) adPlatform).hasLoadedAdId(adId)){
            AdLog.d(TAG, " ad has loaded" + " adId : " + adId);
            // 加载失败
            reportFailure(-2009, 0, "load interstitial exception, platformId = 14" + "error : ad has loaded" + " adId : " + adId);
            return;
        }
        AdLog.d("third", "[Mtg] [插页] 开始加载，adId：" + adId);
        Context context = AdConfig2.getInstance().getContext();
        MBNewInterstitialHandler handler = new MBNewInterstitialHandler(context, "", adId);
        // The holder is assigned before loading so a later show reaches this handler.
        interstitialHolder = new InterstitialHandlerHolder(handler);

        // 添加监听器
        handler.setInterstitialVideoListener(createListener());
        if (SdkConfigManager.getInstance().isMute()) {
            handler.playVideoMute(1);
        } else {
            handler.playVideoMute(2);
        }
        // The load itself runs as a task handed to TaskExecutor.
        TaskExecutor.getInstance().execute(() -> {
            handler.load();
        });
    }

    @Override
    public void showWithParams(String tmpAdId, BidInfo bidInfo) {
        // Mirrors loadWithParams with the bid handler; bidInfo must be non-null because its label
        // is the bid token passed to loadFromBid.
        if (AdUtils.isTestMode(getPriority())) {
            adId = "1542103";
        } else {
            adId = tmpAdId;
        }
        AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(14);
        if(!(adPlatform instanceof  MintegralAdPlatform)){
            // 加载失败
            reportFailure(-2006, 0, "load interstitial exception, platformId = 14" + "error : adPlatform error" + " adId : " + adId);
            return;
        }
        if(((MintegralAdPlatform) adPlatform).hasLoadedAdId(adId)){
            AdLog.d(TAG, " ad has loaded" + " adId : " + adId);
            // 加载失败
            reportFailure(-2009, 0, "load interstitial exception, platformId = 14" + "error : ad has loaded" + " adId : " + adId);
            return;
        }
        AdLog.d("third", "[Mtg] [插页] 开始加载，adId：" + adId);
        Context context = AdConfig2.getInstance().getContext();
        MBBidNewInterstitialHandler handler = new MBBidNewInterstitialHandler(context, "", adId);
        interstitialHolder = new InterstitialHandlerHolder(handler);

        // 添加监听器
        handler.setInterstitialVideoListener(createListener());
        if (SdkConfigManager.getInstance().isMute()) {
            handler.playVideoMute(1);
        } else {
            handler.playVideoMute(2);
        }
        TaskExecutor.getInstance().execute(() -> {
            handler.loadFromBid(bidInfo.getLabel());
        });

    }

    public final void releaseAdState() {
        // Does nothing when no MintegralAdPlatform is registered under 14.
        AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(14);
        if(adPlatform instanceof  MintegralAdPlatform){
            ((MintegralAdPlatform) adPlatform).removeLoadedAdId(adId);
        }
    }

    public final NewInterstitialListener createListener() {
        return new NewInterstitialListener() {

            @Override
            public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                // Marks the id as loaded before reporting completion, which makes the guards in
                // loadWithParams and showWithParams refuse the same id until it is unmarked.
                AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(14);
                if (adPlatform instanceof  MintegralAdPlatform) {
                    ((MintegralAdPlatform) adPlatform).addLoadedAdId(adId);
                }
                AdLog.d("third", "[Mtg] [插页] 加载成功，adId：" + adId);
                MintegralInterstitialAd.this.reportComplete();
            }

            @Override
            public void onResourceLoadFail(MBridgeIds mBridgeIds, String message) {
                // Unmarking on load failure lets the same ad id be requested again.
                releaseAdState();
                AdLog.d("third", "[Mtg] [插页] 加载失败，adId：" + adId + " code：" + "-1001" + " message：" + message);
                MintegralInterstitialAd.this.reportFailure(-1001, -1, message);
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                // A shown ad is unmarked, reported through reportInit, and its bid info cleared.
                releaseAdState();
                AdLog.d("third", "[Mtg] [插页] show成功，adId：" + adId);
                MintegralInterstitialAd.this.reportInit();
                MintegralInterstitialAd.this.clearBidInfo();
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                AdLog.d("third", "[Mtg] [插页] 关闭，adId：" + adId);
                MintegralInterstitialAd.this.reportClose();
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String message) {
                // A show failure also unmarks the id and reports through reportLoad with the SDK
                // unit id and message.
                releaseAdState();
                AdLog.d("third", "[Mtg] [插页] 加载失败，adId：" + adId + " code：" + "-4002" + " message：" + message);
                MintegralInterstitialAd.this.reportLoad(-4001, -1, TAG + " | adId = " + mBridgeIds.getUnitId() + " | " + message);
            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                AdLog.d("third", "[Mtg] [插页] 点击，adId：" + adId);
                // Clicks are reported through reportShow.
                MintegralInterstitialAd.this.reportShow();
            }

            @Override
            public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {

            }
        };

    }
}
