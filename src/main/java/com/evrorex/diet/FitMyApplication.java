/*
 * Sets up each app process at start: attachBaseContext runs bootstrap work and schedules the
 * notification daemon, then onCreate either fully initializes the main process or only makes sure
 * the notification service runs in other processes. In the main process, initApp runs in a fixed
 * order: preferences, analytics and a crash handler first, then the silent foreground channel, the
 * resident notification, the service and the Flutter engine. A native-library failure in the
 * engine is reported rather than fatal. Deferred initialization runs three seconds later on a
 * background executor, and later locale changes are passed to Flutter through the engine manager.
 */
package com.evrorex.diet;

import tasks.TaskRunner;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import analysis.CrashHandler;
import analysis.FitAnalysisUtil;
import analysis.FitCommonUtils;
import analysis.FitSpUtils;
import analysis.PermissionStatLogger;
import analysis.ThrowableCauseKt;

import app.core.ForegroundTracker;

import com.evrorex.diet.notification.NotificationHelper;
import com.evrorex.diet.pigeon.PigeonMain;

import daemon.DaemonManager;

import permission.PermissionHub;

import java.util.Locale;

import launch.AppInitializer;

import appbase.BaseApplication;
import appbase.ProcessBootstrap;

import process.AppInfo;

public class FitMyApplication extends BaseApplication {

    /**
     * Set in onCreate of every process, so it stays null until onCreate has run.
     */
    public static FitMyApplication instance;

    /**
     * Wall-clock milliseconds at which onCreate began, recorded in every process.
     */
    public static long startTime;

    /**
     * Last locale seen, captured when the instance is built and updated by onConfigurationChanged
     * so each locale change is forwarded once.
     */
    public Locale mCurrentLocale = Locale.getDefault();

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createNotificationChannel(Context appContext, String channelId, String channelName,
                                                 int importance) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(appContext);
        // A channel is created only when none with this id exists, so repeated calls keep the
        // existing channel's settings. Vibration and sound are turned off so notifications posted
        // on it stay silent.
        if (manager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.enableVibration(false);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
    }

    public static void scheduleNotificationJob(Context appContext) {
        // Failures are printed and swallowed so process startup continues even if the daemon
        // cannot be set up.
        try {
            DaemonManager.init(appContext, FitNotificationService.class, 60000);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Always schedules the job first, then asks the daemon to start the service. The source tags
     * the caller: "appStart" from the main process and "appStart_Sub" from the others.
     */
    public static void startNotificationService(Context appContext, boolean startNow, String source) {
        scheduleNotificationJob(appContext);
        try {
            DaemonManager.startServiceIfNeeded(FitNotificationService.class, source);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (startNow) {
            // Deferred initialization, run 3 seconds after start
            TaskRunner.delay(3000).then(task -> initDelayed(appContext, task), TaskRunner.executor);
        }
    }

    /**
     * Returns null only to satisfy the continuation's Void result type; exceptions from
     * AppInitializer propagate into the task instead of being caught here.
     */
    public static Void initDelayed(Context context, TaskRunner task) throws Exception {
        AppInitializer.init(context);
        return null;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Bootstrap and daemon scheduling happen here, before onCreate, so they run in every
        // process; failures of the WebView step are ignored.
        ProcessBootstrap.attach(this);
        scheduleNotificationJob(this);
        try {
            FitCommonUtils.Companion.initProcessWebViewCompact(this);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FitMyApplication.startTime = System.currentTimeMillis();
        FitMyApplication.instance = this;
        // Secondary processes skip analytics, Flutter and the crash handler, and start the service
        // without the deferred initialization.
        if (isMainProcess()) {
            initApp();
        } else {
            startNotificationService(this, false, "appStart_Sub");
        }
    }

    public final boolean isMainProcess() {
        // The main process is the one whose name equals the package name; an empty or null name
        // counts as not main.
        String processName = AppInfo.getProcessName(this);
        return !TextUtils.isEmpty(processName) && processName.equals(getPackageName());
    }

    public final void initApp() {
        // Preferences and analytics are set up first, and CrashHandler replaces the default
        // uncaught-exception handler before the service and Flutter engine start.
        FitSpUtils.INSTANCE.initPrefs(this, true);
        FitAnalysisUtil.INSTANCE.initAnalysis(getApplicationContext());
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        createForegroundChannel();
        FitNotificationService.showResidentNotificationNow();
        startNotificationService(this, true, "appStart");
        PermissionStatLogger permissionStatLogger = new PermissionStatLogger();
        PermissionHub.INSTANCE.register(permissionStatLogger::logPermissionEvent);
        try {
            MainEngineManager.INSTANCE.initFlutterEngine();
        } catch (Throwable e) {
            // A missing native library is only reported; anything else is rethrown
            if (ThrowableCauseKt.hasCauseOfType(e, UnsatisfiedLinkError.class)) {
                CrashHandler.reporter.reportNativeLibs(e);
            } else {
                throw e;
            }
        }
        // Reached only after engine initialization succeeded or failed with a native-library
        // cause.
        NotificationHelper.INSTANCE.init();
        onAppReady();
    }

    public final void createForegroundChannel() {
        // Notification channels exist only from API 26, which matches the RequiresApi guard on
        // createNotificationChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(this, "foreground_message", "Resident message",
                    NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    public final void onAppReady() {
        new ForegroundTracker().registerCallbacks();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the main process forwards locale changes. Example: going from en_US to fr_FR sends
        // "fr" and "FR". The stored locale is updated even when no Flutter main exists, so that
        // change is not resent later.
        if (isMainProcess()) {
            Locale newLocale = newConfig.locale;
            if (!newLocale.equals(mCurrentLocale)) {
                PigeonMain.FlutterMain flutterMain = MainEngineManager.INSTANCE.getFlutterMain();
                if (flutterMain != null) {
                    flutterMain.onLanguageChange(newLocale.getLanguage(), newLocale.getCountry(),
                            result -> onLanguageApplied(result));
                }
                Log.d("FitMyApplication", "onConfigurationChanged: " + mCurrentLocale + "    " + newLocale);
                mCurrentLocale = newLocale;
            }
        }
    }

    public static void onLanguageApplied(Void unused) {
    }
}
