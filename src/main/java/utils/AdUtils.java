package utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.jalvator.ads.ad.data.GlobalConfig;

import java.io.Closeable;
import java.util.List;

import ads.core.AdConfigManager;
import ads.core.SdkConfigManager;
import config.placement.AdConfigHolder;

/**
 * Small helpers of the ad SDK: debug and test mode, app version, screen size, closing.
 */
public class AdUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The app's version name, "" when it can't be read. */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The app started the SDK in debug mode. */
    public static boolean isDebugMode() {
        return SdkConfigManager.getInstance().hasSdkConfig() && SdkConfigManager.getInstance().isDebug();
    }

    /** The served configuration is a test configuration. */
    public static boolean isTestMode() {
        AdConfigHolder config = AdConfigManager.getInstance().getAdConfig();
        return config != null && config.testMode == 1;
    }

    /** The served configuration puts this network in test mode (test ads, test devices). */
    public static boolean isTestMode(int platformId) {
        GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();
        List<Integer> ids = globalConfig == null ? null : globalConfig.getTestModeAdnId();
        return ids != null && ids.contains(platformId);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
