/*
 * Reports an "interact_launch" event for the current user when 4 hours have passed since the last
 * one, or when the calendar day has changed. The last report time is kept under a per-user
 * preference key. isValid chooses that key and marks it in the shared in-flight set. onSendSuccess
 * or saveEvent removes the mark, and only success stores the new time. On a day change,
 * buildEventData also attaches a launch event's data, and success saves that event's time too.
 */
package app.analytics;

import android.content.Context;
import android.util.Log;

import analytics.AnalyticsCore;
import analytics.BaseEvent;
import analytics.EventConfig;
import analytics.ServerTimeInterceptor;

import app.flags.DebugFlags;
import app.util.DeviceUtils;
import app.util.PrefsHelper;

import data.AdResult;
import json.JsonParams;

import support.LogUtils;

public class InteractLaunchEvent extends ReportingEvent {
	/**
	 * Set when isValid finds no device id; it is not read in these classes.
	 */
	public static volatile boolean appUpdateReported;
	public LaunchEvent launchEvent;
	public String timeKey;
	public boolean dayChanged;

	public static InteractLaunchEvent createIfDue(Context context) {
		boolean reported = false;
		// Returns an event only if this user's stored time falls on today. The stored time is
		// removed either way, so the next isValid sees 0 and passes the 4-hour test.
		String key = "event_interact_time_l_" + EventConfig.getInstance().getUserId();
		long lastTime = PrefsHelper.getLong(key, 0);
		long cur = System.currentTimeMillis();
		if (lastTime != 0 && DeviceUtils.isSameDay(cur, lastTime, "InteractLaunchEvent")) {
			reported = true;
		}
		PrefsHelper.remove(key);
		if (DebugFlags.enabled) {
			Log.d("InteractLaunchEvent", "report on AppUpdate today: " + reported);
		}
		// Can still be null when automatic reporting is disabled.
		return reported ? createIfAllowed(context) : null;
	}

	@Override
	public AdResult buildEventData(Context context) {
		AdResult result = new AdResult();
		try {
			result.setPayload(buildPayload(context));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// dayChanged is set only by isValid, so the launch sub-result is attached only if isValid
		// ran first on this instance.
		if (dayChanged) {
			try {
				// The launch event is created lazily; if none is allowed, only the interact
				// payload is sent.
				if (launchEvent == null) {
					launchEvent = LaunchEvent.createIfAllowed(context);
				}
				if (launchEvent != null) {
					result.addSubResult(launchEvent.buildEventData(context));
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public boolean isValid(Context context) {
		if (isDeviceIdEmpty(context)) {
			appUpdateReported = true;
			return false;
		}
		String key = "event_interact_time_l_" + EventConfig.getInstance().getUserId();
		// While a report for this key is in flight, further reports for the same user are blocked
		// until success or saveEvent removes the mark.
		if (isReporting(key)) {
			LogUtils.info("InteractLaunchEvent", "in reporting");
			return false;
		}
		// timeKey is set only past this point; onSendSuccess and saveEvent use it.
		timeKey = key;
		long cur = System.currentTimeMillis();
		long lastTime = PrefsHelper.getLong(key, 0);
		// 14,400,000 ms. Example: a last report 5 hours ago is sent, while one 2 hours ago falls
		// through to the day check. Math.abs makes a stored time 4+ hours in the future count too.
		if (Math.abs(cur - lastTime) >= 1000 * 60 * 60 * 4) {
			markReporting(key);
			LogUtils.info("InteractLaunchEvent", "reportTime >= 4h");
			return true;
		}
		LogUtils.info("InteractLaunchEvent", "reportTime < 4h");
		// Example: last report at 23:00 and now 01:00 is under 4 hours but a different day, so the
		// event reports with dayChanged set.
		if (!DeviceUtils.isSameDay(cur, lastTime, "InteractLaunchEvent")) {
			markReporting(key);
			dayChanged = true;
			LogUtils.warn("InteractLaunchEvent", "day changed");
			return true;
		}
		LogUtils.info("InteractLaunchEvent", "report: same day");
		return false;
	}

	@Override
	public void onSendSuccess(Context context) {
		unmarkReporting(timeKey);
		PrefsHelper.putLong(timeKey, System.currentTimeMillis());
		if (launchEvent != null) {
			// The launch event built in buildEventData never ran isValid, so its timeKey is null
			// until buildTimeKey sets it here.
			launchEvent.buildTimeKey(context);
			launchEvent.saveTime(context);
		}
	}

	@Override
	public void saveEvent(Context context, String eventStr) {
		// Frees the key without storing a time, so a later isValid can report again.
		unmarkReporting(timeKey);
	}

	public JsonParams buildPayload(Context context) {
		JsonParams params = new JsonParams();
		params.putString("event", "interact_launch");
		params.putNumber("timestamp", ServerTimeInterceptor.now());
		BaseEvent.addCommonParams(context, params);
		return params;
	}

	public static InteractLaunchEvent createIfAllowed(Context context) {
		return AnalyticsCore.autoReportDisabled ? null : new InteractLaunchEvent();
	}

	public static void clearDailyTime(Context context) {
		PrefsHelper.remove("event_interact_time_l_" + EventConfig.getInstance().getUserId());
	}
}
