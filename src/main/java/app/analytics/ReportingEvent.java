/*
 * Shared base for the launch, interact and install events. It holds a process-wide set of time
 * keys being reported, a user id override and a capped exponential retry delay.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.CopyOnWriteArraySet;

import analytics.BaseEvent;
import analytics.EventConfig;

public abstract class ReportingEvent extends BaseEvent {

	/**
	 * 正在上报中的事件 key。
	 */
	public static final CopyOnWriteArraySet<String> reportingKeys = new CopyOnWriteArraySet<>();

	public static void markReporting(String key) {
		if (!TextUtils.isEmpty(key)) {
			// Null or empty keys are ignored by both mark and unmark.
			reportingKeys.add(key);
		}
	}

	public static void unmarkReporting(String key) {
		if (!TextUtils.isEmpty(key)) {
			reportingKeys.remove(key);
		}
	}

	@Override
	public final String getUserId(Context context) {
		String coreUrl = EventConfig.getInstance().getCoreUrl();
		// An empty configured value falls back to the base user id.
		return !TextUtils.isEmpty(coreUrl) ? coreUrl : super.getUserId(context);
	}

	public static boolean isReporting(String key) {
		return reportingKeys.contains(key);
	}

	/**
	 * 最大 2^12 * 500。
	 */
	@Override
	public final int calcRetryDelay(int retryCount) {
		// Clamping to 0..12 keeps the delay between 500 and 2,048,000 ms; for example, retry 3
		// gives 8 × 500 = 4,000 ms.
		if (retryCount < 0) retryCount = 0;
		else if (retryCount > 12) retryCount = 12;
		return (int) (Math.pow(2, retryCount) * 500);
	}
}
