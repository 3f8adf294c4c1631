/*
 * Reports a "launch" event for the current user once the per-user stored time is older than three
 * hours plus a random delay. On a calendar-day change before that, it reports only if resending is
 * enabled. As with the interact event, isValid marks the time key in the shared in-flight set,
 * success or saveEvent removes the mark, and success stores the time.
 */
package app.analytics;

import android.content.Context;

import analytics.AnalyticsCore;
import analytics.BaseEvent;
import analytics.EventConfig;
import analytics.ServerTimeInterceptor;

import app.util.DeviceUtils;
import app.util.PrefsHelper;

import data.AdResult;
import json.JsonParams;

import support.LogUtils;

public class LaunchEvent extends ReportingEvent {
	/**
	 * -1 means not drawn yet; isValid draws it lazily and draws again after each accepted report.
	 */
	public static int randomDelaySeconds = -1;
	public static boolean resendEnabled;
	public String timeKey;
	/**
	 * 10,800,000 ms.
	 */
	public int intervalMillis = 1000 * 60 * 60 * 3; // 3 小时

	public String buildTimeKey(Context context) {
		timeKey = "event_launch_time_" + EventConfig.getInstance().getUserId();
		return timeKey;
	}

	@Override
	public AdResult buildEventData(Context context) {
		AdResult result = new AdResult();
		try {
			result.setPayload(buildPayload(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean isValid(Context context) {
		if (isDeviceIdEmpty(context)) return false;

		String key = buildTimeKey(context);
		if (isReporting(key)) {
			LogUtils.info("LaunchEvent", "in reporting");
			return false;
		}
		if (randomDelaySeconds < 0) {
			randomDelaySeconds = randomDelay();
		}
		long cur = System.currentTimeMillis();
		long lastTime = PrefsHelper.getLong(key, 0);
		// Example: with a 120 s delay the threshold is 10,800,000 + 120,000 = 10,920,000 ms; the
		// 1000L keeps the product in long.
		long interval = this.intervalMillis + randomDelaySeconds * 1000L;
		if (Math.abs(cur - lastTime) >= interval) {
			markReporting(key);
			LogUtils.info("LaunchEvent", ">= 3h + " + randomDelaySeconds + "s");
			// A fresh delay is drawn at once, so the next window gets a new offset.
			randomDelaySeconds = randomDelay();
			return true;
		}
		LogUtils.info("LaunchEvent", "< 3h + " + randomDelaySeconds + "s");
		if (!DeviceUtils.isSameDay(cur, lastTime, "LaunchEvent")) {
			LogUtils.warn("LaunchEvent", " day changed");
			// Without resend, a day change inside the window disables this event instead of
			// reporting it.
			if (resendEnabled) {
				markReporting(key);
				return true;
			} else {
				setDisabled(true);
				return false;
			}
		}
		return false;
	}

	@Override
	public void onSendSuccess(Context context) {
		unmarkReporting(timeKey);
		saveTime(context);
	}

	@Override
	public void saveEvent(Context context, String eventStr) {
		unmarkReporting(timeKey);
	}

	@Override
	public int getEventType() {
		// Example: a base type of 3 becomes 7.
		return super.getEventType() * 2 + 1;
	}

	@Override
	public void finishSend(Context context, boolean success) {
		// Stores the time on success independently of onSendSuccess, which also stores it.
		if (success) saveTime(context);
	}

	public JsonParams buildPayload(Context context) {
		JsonParams params = new JsonParams();
		params.putString("event", "launch");
		params.putNumber("timestamp", ServerTimeInterceptor.now());
		BaseEvent.addCommonParams(context, params);
		return params;
	}

	public static void clearTime(Context context) {
		PrefsHelper.remove("event_launch_time_" + EventConfig.getInstance().getUserId());
	}

	public static LaunchEvent createIfAllowed(Context context) {
		return AnalyticsCore.autoReportDisabled ? null : new LaunchEvent();
	}

	public static int randomDelay() {
		// With resend enabled the delay is 0, so the threshold is exactly three hours.
		return resendEnabled ? 0 : randomInt(600);
	}

	public void saveTime(Context context) {
		// timeKey must already be set by buildTimeKey or isValid.
		PrefsHelper.putLong(timeKey, System.currentTimeMillis());
	}
}
