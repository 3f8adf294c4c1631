/*
 * Loads and shows an AdMob app-open ad as a rewarded adapter. showWithParams sets the ad unit and
 * posts loadAd to the main thread. loadAd reads the floor prices and the transparent flag from the
 * params map, then AppOpenAd.load stores the ad and attaches paid and full-screen callbacks that
 * report through the base class. show hands the held ad either to the activity or to a routed
 * transparent activity, then drops it. clickNum and closeReported are reset on each show, and
 * mAdmobEcpm holds the price segment of a floored load, which decides both the cache updates on
 * paid events and whether the transparent route is taken.
 */
package admob.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import java.util.Map;

import cache.AdCacheManager;
import cache.EcpmUtil;
import ads.core.SdkConfigManager;
import base.AdBase;
import ads.platform.AdEventListener;
import ads.platform.RewardedAdapter;
import ads.sdk.AdConfig2;
import utils.AdUtils;
import ad.params.AdPaid;
import app.ads.ActivityTracker;
import app.bid.BidInfo;
import app.pages.router.SmallActivityRouter;

public class AdmobAppOpenAd extends RewardedAdapter<AppOpenAd> {

    /**
     * Prefix for the show-failure message passed to reportLoad.
     */
    private String tag = AdmobAppOpenAd.class.getSimpleName();
    // 用于切换到主线程执行
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Ad unit id used by the load, the logs and the cache calls; showWithParams sets it before the
     * load is posted.
     */
    private String adId = "";
    /**
     * Clicks counted during the current show and compared against the configured click limit; show
     * resets it.
     */
    private int clickNum = 0;
    /**
     * Set once the close of the current show has been reported, so it is reported only once.
     */
    private boolean closeReported;
    /**
     * Last loaded ad, held until show uses it; null when nothing is loaded or it has already been
     * shown.
     */
    private AppOpenAd mAppOpenAd;

    /**
     * Ad source ids from the loaded adapter response; the source id picks the position code that
     * chooses between the paired report calls, and both ids go into each AdPaid.
     */
    private String mAdSourceId = "";
    private String mAdSourceInstanceId = "";
    /**
     * Price segment of the floor of the last successful floored load; -1 means there was none, and
     * nothing in this class sets it back to -1.
     */
    private double mAdmobEcpm = -1.0;
    /**
     * Read from the params on each load; when that read fails it keeps its previous value.
     */
    private boolean mTransparentForAdmob = false;

    public AdmobAppOpenAd(AdEventListener listener) {
        super(listener);
    }

    /**
     * Only drops a held ad; the actual load starts in showWithParams.
     */
    @Override
    public void load() {
        if (mAppOpenAd != null) {
            mAppOpenAd = null;
        }
    }

    /**
     * Does nothing; loading goes through showWithParams.
     */
    @Override
    public void loadWithParams(int params, String s, BidInfo bidInfo) {
    }

    @Override
    public void showWithParams(int orientation, String adId, Map<String, Object> param) {
        // Orientation 1 maps to portrait and any other value maps to landscape.
        orientation =  orientation == 1 ? AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT : AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE;
        //测试开关，方便调试
        if (AdUtils.isTestMode(getPriority())) {
            this.adId = "ca-app-pub-3940256099942544/9257395921";
        } else {
            this.adId = adId;
        }
        // Copied into a final local so the lambda can capture it, because the parameter was
        // reassigned.
        final int finalOrientation = orientation;
        // 将广告加载事务交由主线程队列处理
        mHandler.post(() -> loadAd(param, finalOrientation));
    }


    private void loadAd(Map param, int orientation) {
        AdLog.d("third", "[Admob] [开屏] 开始加载，adId：" + adId);


        // -1 marks an absent floor; every later check uses > 0 or > 1E-12, so -1 turns off floor
        // handling.
        double localCpm = -1;
        String cpm = "";
        double serverFloorCpmDouble = -1.0;

        Context context = AdConfig2.getInstance().getContext();
        try {
            if (param != null) {
                // The floor arrives as a string in hundredths, e.g. "250" gives 2.5. A non-numeric
                // string makes parseDouble throw, and the outer catch then leaves localCpm at -1
                // and skips the server floor and the flag, but cpm keeps the raw string for the
                // request builder.
                cpm = (String) param.get("arg_cpm_for_floor");
                if (!TextUtils.isEmpty(cpm)) {
                    localCpm = Double.parseDouble(cpm) / 100.0;
                }

                try {
                    // A missing server floor keeps the default of -1, and the transparent flag is
                    // still read.
                    Object serverFloor = param.get("arg_cpm_for_server");
                    if (serverFloor != null) {
                        serverFloorCpmDouble = (Double) serverFloor;
                    }
                    // A missing flag makes the unboxing throw, so mTransparentForAdmob keeps its
                    // previous value; a server floor that is not a Double throws before this line
                    // with the same result.
                    mTransparentForAdmob = (Boolean) param.get("arg_transparent_for_admob");
                } catch (Exception e) {
                    // ignore
                }
            }
        } catch (Exception e) {
        }
        // Final copies for the load and paid callbacks, which run later and capture these values.
        final double floorCpmDouble = localCpm;
        final double serverFloorCpmDouble2 = serverFloorCpmDouble;

        // The raw cpm string also goes into the request builder.
        AppOpenAd.load(
                context, adId, AdmobUtils.createAdRequestBuilder(context, cpm).build(),
                orientation,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                        super.onAdLoaded(appOpenAd);
                        AdLog.d("third", "[Admob] [开屏] 加载成功，adId：" + adId);
                        mAppOpenAd = appOpenAd;

                        // Each paid event becomes an AdPaid with code 5, built from the value and
                        // the current source ids.
                        appOpenAd.setOnPaidEventListener(adValue -> {
                            AdPaid paidEvent = AdmobUtils.buildAdValue(5, adValue, mAdSourceId, mAdSourceInstanceId);
                            // Only floored loads touch the cache: the cached price for adId is
                            // updated when the paid value's segment differs from mAdmobEcpm, and
                            // the event is marked sent whether or not that update happened.
                            if (floorCpmDouble > 0) {
                                if (EcpmUtil.toPriceSeg(paidEvent.getPaidValue()) != mAdmobEcpm) {
                                    // 走admob策略之后更新缓存中的ecpm分层价格
                                    AdCacheManager.getInstance().updatePaid(adId, paidEvent.getPaidValue());
                                }
                                paidEvent.setSent(true);
                            }
                            reportImpression(paidEvent);
                            setBidInfo(paidEvent);
                        });

                        mAppOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                AdLog.d("third", "[Admob] [开屏] 点击，adId：" + adId);
                                // A position code above -1 switches each callback to its alternate
                                // report call, here reportClick instead of reportShow.
                                int status = AdmobUtils.getPositionCode(mAdSourceId);
                                if (status > -1) {
                                    reportClick(status);
                                } else {
                                    reportShow();
                                }
                                // With a limit of 3, the third click of a show finishes the AdMob
                                // activity; a limit of 0 or less turns this off.
                                clickNum += 1;
                                int clickLimit = SdkConfigManager.getInstance().getAdmobClickLimit();
                                if (clickLimit > 0 && clickNum >= clickLimit) {
                                    closeAdActivity();
                                }
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                AdLog.d("third", "[Admob] [开屏] 关闭，adId：" + adId);
                                // A close may also be reported by closeAdActivity or isAutoLoad,
                                // so it goes through the once-guard.
                                reportCloseOnce();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                AdLog.d("third", "[Admob] [开屏] show失败，adId：" + adId + " code：" + adError.getCode() + " message：" + adError.toString());
                                // Show failures go to reportLoad with code -4001, while load
                                // failures use reportFailure.
                                reportLoad(-4001, adError.getCode(), tag + " | adId = " + adId + " | " + adError.toString());
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AdLog.d("third", "[Admob] [开屏] show成功，adId：" + adId);
                                // Same position-code switch: reportDuration for known sources,
                                // reportInit otherwise.
                                int status = AdmobUtils.getPositionCode(mAdSourceId);
                                if (status > -1) {
                                    reportDuration(status);
                                } else {
                                    reportInit();
                                }
                            }
                        });
                        // A floored load records success in the cache and stores its price
                        // segment, which then blocks the transparent route in show and is the
                        // reference for cache updates on paid events.
                        if (floorCpmDouble > 0) {
                            AdCacheManager.getInstance().onLoadSuccess(adId, floorCpmDouble);
                            mAdmobEcpm = EcpmUtil.toPriceSeg(floorCpmDouble);
                        }
                        // Exactly one of reportEcpmAndFloor or the two-argument reportEcpm runs:
                        // the first needs response info and a known position code, and any
                        // exception while reading the info falls back to reportEcpm.
                        try {
                            AdapterResponseInfo info = appOpenAd.getResponseInfo().getLoadedAdapterResponseInfo();
                            if (info != null) {
                                mAdSourceId = info.getAdSourceId();
                                mAdSourceInstanceId = info.getAdSourceInstanceId();
                                int status = AdmobUtils.getPositionCode(mAdSourceId);
                                if (status > -1) {
                                    reportEcpmAndFloor(floorCpmDouble, status, serverFloorCpmDouble2);
                                } else {
                                    reportEcpm(floorCpmDouble, serverFloorCpmDouble2);
                                }
                            } else {
                                reportEcpm(floorCpmDouble, serverFloorCpmDouble2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            reportEcpm(floorCpmDouble, serverFloorCpmDouble2);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed floored load is recorded in the cache with the same adId and
                        // floor that a success would use.
                        if (floorCpmDouble > 0) {
                            AdCacheManager.getInstance().onLoadFailed(adId, floorCpmDouble);
                        }
                        AdLog.d("third", "[Admob] [开屏] 加载失败，adId：" + adId + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString());
                        // Load failures report code -1001 together with the SDK error code.
                        reportFailure(-1001, loadAdError.getCode(), "AdMob no msg,  onAdFailedToLoad errorMsg = " + loadAdError.toString());
                    }
                }
        );

    }

    /**
     * closeReported is reset by show, so dismiss, the click limit and isAutoLoad together report
     * at most one close per show.
     */
    private void reportCloseOnce() {
        if (!closeReported) {
            closeReported = true;
            reportClose();
        }
    }

    /**
     * Returns false with no side effects when no ad is held or no activity is given; otherwise it
     * refreshes the source ids so the click and show callbacks use the shown ad's source.
     */
    @Override
    public boolean show(@Nullable Activity activity) {
        AdLog.d("third", "[Admob] [开屏] 开始调用show，adId：" + adId);
        //没有已加载的广告或 activity 为空时直接返回false
        if (mAppOpenAd == null || activity == null) {
            return false;
        }
        try {
            AdapterResponseInfo info = mAppOpenAd.getResponseInfo().getLoadedAdapterResponseInfo();
            if (info != null) {
                mAdSourceId = info.getAdSourceId();
                mAdSourceInstanceId = info.getAdSourceInstanceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdLog.d("third", "[Admob] [开屏] 开始show，adId：" + adId);
        // Both per-show values are reset before showing, so each show starts with zero clicks and
        // no close reported.
        clickNum = 0;
        closeReported = false;
        // The transparent route applies only while no floored load has succeeded. The ad is handed
        // over through the static AdBase.pendingAd, and the routed activity does the showing.
        if (mAdmobEcpm < 0.0 && mTransparentForAdmob) {
            AdBase.pendingAd = mAppOpenAd;
            // The target activity class comes from the router keyed by adId, and NO_ANIMATION
            // suppresses the transition animation.
            Class activityClass = SmallActivityRouter.getInstance().getActivityClass(adId);
            Intent intent = new Intent(activity, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
        } else {
            mAppOpenAd.show(activity);
        }
        mAppOpenAd = null;
        // Returns true on both routes. The held ad is cleared after showing, as it is single-use.
        return true;
    }

    /**
     * 点击限制，当点击足够多次时触发
     */
    private void closeAdActivity() {
        // Acts only when the top tracked activity's class name contains the AdMob AdActivity name
        // and it is not already finishing, so an activity that is already finishing is skipped.
        Activity activity = ActivityTracker.getInstance().getTopAdActivity();
        if (activity != null && activity.getClass().getName().contains("com.google.android.gms.ads.AdActivity")) {
            if (!activity.isFinishing()) {
                activity.finish();
                reportCloseOnce();
            }
        }
    }

    /**
     * Reports the floor only when it is positive and beats a reference: the cached eCPM stored
     * under adId + "_4", or the server floor when nothing is cached. E.g. a floor of 2.5 is
     * reported against a cached 2.0 but not against a cached 3.0; with nothing cached and a server
     * floor of -1 it is reported. reportStatus runs in every case.
     */
    private void reportEcpmAndFloor(double floorPrice, int status, double serverFloor) {
        if (floorPrice > 1E-12) {
            String codeId = String.valueOf(4);
            String timeMap = adId + "_" + codeId;
            double ecpm = AdmobEcpmUtil.getInstance().getEcpm(timeMap);
            if (ecpm > 1E-12) {
                if (floorPrice > ecpm) {
                    reportEcpm(floorPrice);
                }
            } else {
                if (floorPrice > serverFloor) {
                    reportEcpm(floorPrice);
                }
            }
        }
        reportStatus(status);
    }

    /**
     * Same floor test as reportEcpmAndFloor, used when no position code is known, and it ends with
     * reportComplete instead of reportStatus.
     */
    private void reportEcpm(double floorPrice, double serverFloor) {
        if (floorPrice > 1E-12) {
            String codeId = String.valueOf(4);
            String timeMap = adId + "_" + codeId;
            double ecpm = AdmobEcpmUtil.getInstance().getEcpm(timeMap);
            if (ecpm > 1E-12) {
                if (floorPrice > ecpm) {
                    reportEcpm(floorPrice);
                }
            } else {
                if (floorPrice > serverFloor) {
                    reportEcpm(floorPrice);
                }
            }
        }
        reportComplete();
    }

    //顶部为 AdActivity 时将其关闭并回调关闭
    @Override
    public boolean isAutoLoad() {
        // Returns true only when an AdMob activity was actually finished; otherwise nothing is
        // closed or reported.
        Activity activity = ActivityTracker.getInstance().getTopAdActivity();
        if (activity != null && activity.getClass().getName().contains("com.google.android.gms.ads.AdActivity")) {
            if (!activity.isFinishing()) {
                activity.finish();
                reportCloseOnce();
                return true;
            }
        }
        return false;
    }
}
