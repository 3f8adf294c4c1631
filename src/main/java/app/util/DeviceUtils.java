/*
 * Static helpers that read device, process and app facts, several of them caching their first
 * result in public static fields. isMainProcess compares the package name with the current process
 * name once and keeps the answer, while getBrand and getModel cache values derived from Build.
 * Other helpers wrap storage, memory and network queries and return -1, 0 or null in the failure
 * cases they catch. isSameDay compares two timestamps by calendar date in the time zone taken from
 * EventConfig.
 */
package app.util;

import tasks.TaskRunner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.Callable;

import analytics.EventConfig;

import base.AutoReporter;
import process.AppInfo;
import support.LogUtils;

public class DeviceUtils {

    /**
     * Seeded once from the clock when the class loads and shared by every caller.
     */
    public final static Random random = new Random(System.currentTimeMillis());

    public static void runOnCondition(Callable<Void> callable) {
        try {
            // The callable runs once, now, inside TaskRunner.from; any Throwable, including one
            // thrown by call(), is printed and swallowed.
            Exception error = TaskRunner.from(callable).getError();
            if (error != null) {
                error.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is set only when a context with a non-empty package name is given, so a call with a
     * null context returns false and a later call can still compute the flag. Once set, the first
     * answer is reused whatever context is passed.
     */
    public static boolean isMainProcess(Context context) {
        if (mainProcessFlag == null) {
            if (context != null) {
                String pkgName = context.getPackageName();
                if (!TextUtils.isEmpty(pkgName)) {
                    mainProcessFlag = pkgName.equals(AppInfo.getProcessName(context));
                }
            }
        }
        return mainProcessFlag != null && mainProcessFlag;
    }

    public static int getAppVersionCode(Context context) {
        return AppInfo.getVersionCode(context);
    }

    public static String getAppChannel(Context context) {
        return AutoReporter.getChannel(context);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getDeviceId(Context context) {
        return AutoReporter.getDeviceId(context);
    }

    /**
     * The tag is used only for logging. Both conversions reuse one Calendar because toDateKey
     * overwrites its time on each call.
     */
    public static boolean isSameDay(final long timeMillis1, final long timeMillis2, final String tag) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(EventConfig.getInstance().getTimeZone());

        final int reportDay = toDateKey(calendar, timeMillis1);
        final int recordDay = toDateKey(calendar, timeMillis2);

        LogUtils.info(tag, "reportDay = " + reportDay + ", recordDay = " + recordDay);
        return reportDay == recordDay;
    }

    /**
     * Packs year, month and day as a decimal yyyymmdd value; MONTH is zero-based, hence the +1, so
     * month index 11 contributes 1200.
     */
    public static int toDateKey(Calendar calendar, final long timeMillis) {
        calendar.setTimeInMillis(timeMillis);
        int year = calendar.get(Calendar.YEAR);
        int mouth = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year * 10000 + mouth * 100 + day;
    }

    /**
     * Returns -1 when storage is not mounted or StatFs throws; otherwise total bytes as block
     * count times block size, e.g. 1000 blocks of 4096 bytes give 4096000.
     */
    public static long getExternalStorageTotalSize() {
        long seize = -1;
        try {
            if (isExternalStorageMounted()) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSizeLong();
                long blockCount = stat.getBlockCountLong();
                seize = blockCount * blockSize;
            }

        } catch (Exception ignore) {
        }

        return seize;
    }

    /**
     * return byte int size
     */
    public static long getTotalMemory(Context context) {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        long initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 2048);
            firstLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
            firstLine = firstLine.substring(firstLine.indexOf("MemTotal:"));
            localBufferedReader.close();
            firstLine = firstLine.replaceAll("\\D+", "");
            // The 1024L makes the multiplication long, so totals of several gigabytes do not
            // overflow int.
            initial_memory = Integer.parseInt(firstLine) * 1024L;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return initial_memory;
    }

    public static String brand;

    /**
     * Caches Build.BRAND in lower case; the cache stays null while BRAND is null, so the value is
     * read again on each call.
     */
    public static String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            String buildBrand = Build.BRAND;
            if (buildBrand != null) {
                brand = buildBrand.toLowerCase();
            }
        }

        return brand;
    }

    public static String model;

    /**
     * Prefixes the brand when the model does not already contain it, ignoring case; e.g. brand
     * "Acme" and model "X1" give "Acme X1". An empty model is cached as "", which isEmpty treats
     * as unset, so it is recomputed on each call.
     */
    public static String getModel() {
        if (TextUtils.isEmpty(model)) {
            String buildModel = Build.MODEL;
            if (!TextUtils.isEmpty(buildModel)) {
                String buildBrand = Build.BRAND;

                if (!buildModel.toLowerCase().contains(buildBrand.toLowerCase())) {
                    buildModel = buildBrand + " " + buildModel;
                }
            } else {
                buildModel = "";
            }

            model = buildModel;
        }

        return model;
    }

    /**
     * Null until isMainProcess manages to compute it.
     */
    public static Boolean mainProcessFlag;

    /**
     * Returns the type name of the first connected network in getAllNetworkInfo's order. It
     * returns null when none is connected, the service is missing or the query throws.
     */
    public static String getActiveNetworkType(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }

        try {
            NetworkInfo[] allNetworkInfo = manager.getAllNetworkInfo();
            if (allNetworkInfo == null) {
                return null;
            }
            for (NetworkInfo info : allNetworkInfo) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return info.getTypeName();
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
}
