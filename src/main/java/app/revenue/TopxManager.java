/*
 * Tracks a user's revenue for the current day and turns it into a level using the configured uarx
 * thresholds. checkAndProcess hands each paid event to TaskScheduler; processRevenue then resets
 * the total and level when the date has changed, adds the payment through RevenueStore, recomputes
 * the level, and calls onLevelUnlocked for each newly reached level before saving the new one. All
 * state lives in SpHelper under keys prefixed with the user id.
 */
package app.revenue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ads.core.AdConfigManager;
import ad.params.AdPaid;
import config.placement.AdConfigHolder;
import prefs.SpHelper;
import app.ads.TaskScheduler;
import ads.sdk.AdConfig2;

public class TopxManager {

    public static int getTopxLevel(Context context) {
        Integer level = SpHelper.getInt(context, UserIdProvider.getUserId() + "_topx_level", 0);
        return level == null ? 0 : level;
    }


    /**
     * Scans from the front and returns count - i for the first threshold the revenue meets. With
     * [5.0, 2.0, 1.0], revenue 2.5 stops at index 1 and gives level 2, while revenue 0.5 meets
     * none and gives -1.
     */
    public static int calculateLevel(Context context, List<Double> uarxList) {
        double userRevenue = RevenueStore.getRevenue(context).doubleValue();
        int count = uarxList.size();
        for (int i = 0; i < count; i++) {
            if (userRevenue >= uarxList.get(i)) {
                return count - i;
            }
        }
        return -1;
    }

    /**
     * 累加收益并更新level
     */
    public static void processRevenue(Context context, AdPaid adRevenue) {
        try {
            checkDailyReset(context);
            RevenueStore.addRevenue(context, adRevenue.getPaidValueDecimal());
            AdConfigHolder adConfig = AdConfigManager.getInstance().getAdConfig();
            if (adConfig == null) return;
            List<Double> topxList = adConfig.getUarx();
            if (topxList == null || topxList.isEmpty()) return;
            int level = calculateLevel(context, topxList);
            if (level < 0) return;
            int preLevel = getTopxLevel(context);
            if (preLevel >= level) return;
            // Every level between the saved one and the new one is unlocked in order. For example,
            // saved 1 and new 3 fires 2 and then 3, and the new level is saved afterwards.
            for (int i = preLevel + 1; i <= level; i++) {
                onLevelUnlocked(context, i);
            }
            saveTopxLevel(context, level);
        } catch (Throwable ignored) {

        }
    }

    /**
     * 逻辑主入口
     */
    public static void checkAndProcess(AdPaid adRevenue) {
        Context context = AdConfig2.getInstance().getContext();
        if (adRevenue == null || context == null) return;
        // 添加到异步线程处理
        TaskScheduler.execute(() -> {
            processRevenue(context, adRevenue);
        });
    }

    /**
     * 检查是否跨天，跨天则重置计数
     */
    public static void checkDailyReset(Context context) {
        String key = UserIdProvider.getUserId() + "_user_revenue_date";
        String lastDate = SpHelper.getString(context, key);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The date comes from the device's default time zone. A missing or different stored date
        // resets revenue and level to zero and then stores today.
        if (!today.equals(lastDate)) {
            RevenueStore.resetRevenue(context);
            saveTopxLevel(context, 0);
            SpHelper.putString(context, key, today);
        }
    }

    public static void saveTopxLevel(Context context, int level) {
        SpHelper.putInt(context, UserIdProvider.getUserId() + "_topx_level", level);
    }

    public static void onLevelUnlocked(Context context, int level) {
    }

}
