/*
 * Tracks one usage session at a time and reports its start and duration through
 * AdReporter.reportNetworkError. startSession sets the id and start time that endSession reads,
 * and endSession clears both afterwards. When a session crosses midnight in the default time zone,
 * endSession splits it into a closing report for yesterday and a fresh session for today, using
 * the day helpers.
 */
package ad.cloudsmith;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

import ads.report.AdReporter;

public class SessionTracker {
    public String sessionId;

    public long sessionStartMillis;

    /**
     * Midnight of the timestamp's day in the default time zone, in epoch milliseconds.
     */
    public final long startOfDay(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Round-trips both times through a seconds-precision format, dropping milliseconds, then
     * compares calendar days; a parse failure is printed and counts as different days.
     */
    public final boolean isSameDayMillis(long millis1, long millis2) {
        try {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal1.setTime(new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").parse(
                    new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(millis1)));
            cal2.setTime(new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").parse(
                    new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(millis2)));
            // 判断是否为同一天
            return isSameDay(cal1, cal2);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * False if either calendar is null.
     */
    public final boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1 != null && cal2 != null
                && cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }


    /**
     * 开始新会话并上报（sessionId、type=1、0）
     */
    public void startSession() {
        this.sessionId = UUID.randomUUID().toString();
        this.sessionStartMillis = System.currentTimeMillis();
        // 上报类型：1=>开始， 2=>结束
        AdReporter.reportNetworkError(1, this.sessionId, 0);
    }


    /**
     * 结束会话并上报时长（sessionId、type=2、时长）；跨天时按天拆分上报
     */
    public void endSession() {
        // 上报类型：1=>开始， 2=>结束
        long now = System.currentTimeMillis();

        if (isSameDayMillis(this.sessionStartMillis, now)) {
            // end位于同一天
            AdReporter.reportNetworkError(2, this.sessionId, now - this.sessionStartMillis);
        } else {
            // 跨天
            long dayStart = startOfDay(now);
            // Last millisecond of yesterday, 23:59:59.999.
            long previousDay = dayStart - 1;
            // Only a session begun yesterday is split; one begun two or more days ago sends no end
            // report. Example: start 23:00, end 01:00 reports 3599999 ms for yesterday and 3600001
            // ms for today.
            if (isSameDayMillis(this.sessionStartMillis, previousDay)) {
                // start在前一天，发送三个事件
                // previousDay (end, time = previousDay - this.sessionStartMillis)
                AdReporter.reportNetworkError(2, this.sessionId, previousDay - this.sessionStartMillis);
                // today （begin, 0）
                this.sessionId = UUID.randomUUID().toString();
                AdReporter.reportNetworkError(1, this.sessionId, 0);
                // today （end=now,time = now - previousDay）
                AdReporter.reportNetworkError(2, this.sessionId, now - previousDay);
            }
        }
        // After this reset, an endSession without a new startSession sees a 1970 start and reports
        // nothing.
        this.sessionId = "";
        this.sessionStartMillis = 0;
    }


}
