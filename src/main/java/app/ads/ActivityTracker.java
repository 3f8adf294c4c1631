/*
 * Tracks the app's activities through Application lifecycle callbacks to provide the topmost
 * activity, the topmost ad activity and a foreground flag. init must run once with a context that
 * yields an Application; it registers the callbacks and replays them for the base activity.
 * Started activities are counted. Foreground begins on the first start of an activity that the SDK
 * config does not filter, and background begins when the count drops to zero after a pause. These
 * transitions start or stop the ad auto-loaders when the config asks for it, open or close a
 * SessionTracker session, and may report an ad click when the app returns within five seconds of
 * setAdInfo.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optAdApi.helper.OptLoaderHelper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;

import ad.cloudsmith.SessionTracker;
import ads.core.SdkConfigManager;
import ads.sdk.AdConfig2;
import ads.report.AdReporter;

public class ActivityTracker {

    /**
     * Static, so registration happens at most once per process even though the instance itself is
     * created lazily.
     */
    private static boolean initialized;
    /**
     * Every created or resumed activity, in the order added; the last element counts as the top.
     */
    private final Stack<Activity> startedActivities = new Stack<>();
    /**
     * The subset whose class name matches one of the ad activity strings below; entries are
     * removed again on destroy.
     */
    private final Stack<Activity> adActivities = new Stack<>();
    /**
     * Set by setAdInfo. While it stays 0, the foreground check never sees a difference below 5000
     * ms.
     */
    private long loadTime;
    private SessionTracker loaderManager = new SessionTracker();
    private OptAdInfoInner adInfo;
    private String adPlacement;
    private int startedCount = 0;
    private String packageName;
    private OptAdInfoInner.WrappedInstance wrappedAd;
    /**
     * Set to true on pause and to false on resume, so background is only entered when the latest
     * of these two callbacks was a pause.
     */
    private boolean resumed = true;
    /**
     * Holds the resumed activity weakly so it does not keep a finished activity in memory; it is
     * cleared on pause.
     */
    private WeakReference<Activity> currentActivityRef;
    private boolean isForeground = false; // 是否在前台

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            startedActivities.add(activity);
            String name = activity.getClass().getName();
            // Matching uses substrings of the full class name, so any class whose name contains
            // one of these strings counts, nested classes included.
            if (name.contains("com.applovin")
                    || name.contains("com.mbridge.msdk")
                    || name.contains("com.facebook.ads")
                    || name.contains("sg.bigo.ads.")
                    || name.contains("com.google.android.gms.ads.AdActivity")) {

                adActivities.add(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            startedActivities.remove(activity);
            adActivities.remove(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumed = true;
            if (currentActivityRef != null) {
                currentActivityRef.clear();
            }
            currentActivityRef = null;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumed = false;

            // Activities created before the callbacks were registered are only seen here, so they
            // are added on their first resume.
            if (!startedActivities.contains(activity)) {
                startedActivities.add(activity);
            }

            if (currentActivityRef != null) {
                currentActivityRef.clear();
                currentActivityRef = null;
            }

            currentActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            // Filtered activities still count as started. They can keep the app out of background,
            // but they never bring it to foreground.
            if (!isFilteredActivity(activity)) {
                boolean wasBackground = !isForeground;
                isForeground = true;
                if (wasBackground) {
                    AdLog.d("framework", "进前台");
                    onEnterForeground(activity);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Activities started before registration can stop without ever having been counted,
            // which would otherwise make the count negative.
            if (startedCount < 0) {
                startedCount = 0;
            }
            if (startedCount == 0 && isForeground && resumed) {
                isForeground = false;
                AdLog.d("framework", "退后台");

                onEnterBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }
    };

    private static class InstanceHolder {
        final static ActivityTracker instance = new ActivityTracker();

        public static ActivityTracker getInstance() {
            return instance;
        }
    }

    private boolean isFilteredActivity(Activity activity) {
        OptAdSdkConfig config = SdkConfigManager.getInstance().getSdkConfig();
        if (activity != null && config != null) {
            List<String> list = config.getFilterForegroundActivity();
            if (list != null && !list.isEmpty()) {
                for (String s : list) {
                    if (activity.getClass().getName().contains(s)) {
                        AdLog.d("framework", "前后台被过滤：" + activity.getClass().getName());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void onEnterBackground() {
        if (SdkConfigManager.getInstance().getSdkConfig() != null
                && SdkConfigManager.getInstance().getSdkConfig().isDisableAutoLoadInBackground()) {
            AdLog.d("framework", "退后台，stopAllAutoLoader");
            OptLoaderHelper.stopAllAutoLoader();
        }
        loaderManager.endSession();
    }

    private void onEnterForeground(Activity activity) {
        long now = System.currentTimeMillis();
        long diff = now - loadTime;
        // Example: setAdInfo at t=1000 and a return to foreground at t=4000 give a diff of 3000,
        // so a click is reported with 3000. A return at t=7000 reports nothing.
        if (diff < 5000) {
            AdReporter.reportAdClick(adInfo, adPlacement, wrappedAd, diff);
        }

        if (SdkConfigManager.getInstance().getSdkConfig() != null
                && SdkConfigManager.getInstance().getSdkConfig().isDisableAutoLoadInBackground()) {
            AdLog.d("framework", "进前台，startAllAutoLoader");
            OptLoaderHelper.startAllAutoLoader();
        }
        loaderManager.startSession();
    }

    public void init(Context context) {
        if (!initialized) {
            synchronized (ActivityTracker.class) {
                if (!initialized) {
                    try {
                        Application application = null;
                        if (context instanceof Application) {
                            application = (Application) context;
                        } else {
                            Context applicationContext = context.getApplicationContext();
                            if (applicationContext instanceof Application) {
                                application = (Application) applicationContext;
                            }
                        }

                        // Returning here leaves initialized false, so a later call with a usable
                        // context can still register.
                        if (application == null) {
                            return;
                        }

                        this.packageName = context.getPackageName();
                        application.registerActivityLifecycleCallbacks(callbacks);
                        initialized = true;
                        // The SDK starts after the host activity (the plug-in handed it over as
                        // the base activity): it counts as created, started and resumed.
                        Activity base = AdConfig2.getInstance().activity;
                        if (base != null && !base.isFinishing()) {
                            callbacks.onActivityCreated(base, null);
                            callbacks.onActivityStarted(base);
                            callbacks.onActivityResumed(base);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Records the ad and the moment it is handed over; onEnterForeground measures the return time
     * from this moment.
     */
    public void setAdInfo(OptAdInfoInner adInfo, String placeId, OptAdInfoInner.WrappedInstance wrappedAd) {
        loadTime = System.currentTimeMillis();
        adPlacement = placeId;
        this.adInfo = adInfo;
        this.wrappedAd = wrappedAd;
    }

    public Activity getTopActivity() {
        try {
            // Stack extends Vector, whose methods are each synchronized. The catch covers the last
            // element being removed on another thread between empty() and lastElement().
            return !startedActivities.empty() ? startedActivities.lastElement() : null;
        } catch (Throwable ignored) {
        }
        return null;
    }

    public Activity getTopAdActivity() {
        try {
            return !adActivities.empty() ? adActivities.lastElement() : null;
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static ActivityTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    public boolean isInForeground() {
        return isForeground;
    }
}
