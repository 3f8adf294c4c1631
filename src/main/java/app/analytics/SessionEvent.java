/*
 * Tracks app sessions and sub-sessions and reports each start and end as a "session" event. A
 * start within 30 minutes of the last end reuses the stored session id and opens a new
 * sub-session. A longer gap, or a missing stored id, opens a new session whose id is the
 * wall-clock time. An end stores its time, measures the sub-session on the elapsed-realtime clock
 * and adds it to the stored session total. Clocks are read on the caller's thread and the handling
 * is passed to DeviceUtils.runOnCondition. State lives in preferences plus two static fields.
 */
package app.analytics;

import android.content.Context;
import android.os.SystemClock;

import java.util.concurrent.Callable;

import analytics.AnalyticsCore;
import analytics.ServerTimeInterceptor;

import app.util.DeviceUtils;
import app.util.PrefsHelper;

import events.FilterableEvent;

import data.AdResult;
import json.JsonParams;

import process.AppInfo;

public class SessionEvent extends FilterableEvent {
	/**
	 * Elapsed-realtime start of the open sub-session, or -1; consumeSubStart reads and resets it
	 * at each end.
	 */
	public static volatile long subStartTime = -1;
	/**
	 * Elapsed-realtime of the last end in this process, or -1; it is used in preference to the
	 * stored wall-clock end, since elapsed realtime is not affected by wall-clock changes.
	 */
	public static volatile long subEndTime = -1;

	public final int type;
	public final long sessionId;
	public final long sessionDuration;
	public final long subSessionId;
	public final long subSessionDuration;
	public final long timestamp;

	public SessionEvent(int type, long sessionId, long sessionDuration, long subSessionId,
						long subSessionDuration, long timestamp) {
		this.type = type;
		this.sessionId = sessionId;
		this.sessionDuration = sessionDuration;
		this.subSessionId = subSessionId;
		this.subSessionDuration = subSessionDuration;
		this.timestamp = timestamp;
	}

	public static void reportSessionStart(Context context) {
		submitSessionEvent(context, 1);
	}

	public static void reportSessionEnd(Context context) {
		submitSessionEvent(context, 2);
	}

	public static void submitSessionEvent(final Context context, final int sessionType) {
		// All three clocks are read before handing off the work, so the event reflects when this
		// call happened, not when the task runs.
		final long wallClock = System.currentTimeMillis();
		final long elapsedRealtime = SystemClock.elapsedRealtime();
		final long serverClock = ServerTimeInterceptor.now();

		Context appContext = AppInfo.applicationContext(context);

		DeviceUtils.runOnCondition(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				handleSessionInBackground(appContext, sessionType, wallClock, elapsedRealtime, serverClock);
				return null;
			}
		});
	}

	public static Void handleSessionInBackground(Context context, int sessionType, long wallClock, long elapsedRealtime, long serverClock) throws Exception {
		handleSession(context, sessionType, wallClock, elapsedRealtime, serverClock);
		return null;
	}

	public static void handleSession(Context context, int sessionType, long wallClock, long elapsedRealtime, long serverClock) {
		if (1 == sessionType) {
			// check if session start as newly created
			long lastEndTime = PrefsHelper.getLong("key_sub_end_time", -1);
			// The stored end is also removed whenever a sub-session starts, so two starts with no
			// end between them also open a new session.
			if (-1 == lastEndTime) {
				startSession(context, wallClock, elapsedRealtime, true, "@1", serverClock);
			} else {
				boolean sameSession = true;
				// Example: a subEndTime of 1,000,000 and an elapsedRealtime of 2,500,000 give
				// 1,500,000 ms (25 minutes), under the 1,800,000 ms limit, so the session
				// continues. In a fresh process subEndTime is -1 and the stored wall-clock end is
				// used.
				long realInterval = subEndTime != -1 ? elapsedRealtime - subEndTime : wallClock - lastEndTime;
				if (Math.abs(realInterval) > 1000 * 60 * 30) {
					sameSession = false;
				}
				if (!sameSession) {
					startSession(context, wallClock, elapsedRealtime, false, "@2", serverClock);
				} else {
					long sessionId = getSessionId(context);
					// A stored end time with no stored session id still starts a fresh session.
					if (-1 == sessionId) {
						startSession(context, wallClock, elapsedRealtime, false, "@3", serverClock);
					} else {
						long subSessionId = startNewSubSession(context, sessionId, elapsedRealtime);
						AnalyticsCore.getInstance().sendEvent(new SessionEvent(1, sessionId, 0, subSessionId, 0, serverClock));
					}
				}
			}
		} else {
			// when session close
			PrefsHelper.putLong("key_sub_end_time", wallClock);
			// Kept in memory so that a later start in this process can measure the gap on elapsed
			// realtime.
			subEndTime = elapsedRealtime;

			long sessionId = getSessionId(context);
			long subSessionId = PrefsHelper.getLong("key_sub_session_id", -1);
			// The in-memory start is reset even when ids are missing, so each start pairs with at
			// most one end.
			long start = consumeSubStart(sessionId, subSessionId);

			if (-1 == start) {
				// Reached when no start ran in this process or an id is missing; a substitute
				// session built from the wall clock, with duration 1, is sent instead.
				reportFirstSession(context, 2, wallClock, serverClock);
				return;
			}

			long subDuration = elapsedRealtime - start;
			// A zero or negative span is reported as 1 ms, so buildEventData still includes
			// sub_session_duration.
			if (subDuration <= 0) {
				subDuration = 1;
			}
			// Example: a stored total of 60,000 plus a 5,000 sub-session gives 65,000, which is
			// written back and sent.
			long totalDuration = subDuration + PrefsHelper.getLong("key_session_duration", 0);
			PrefsHelper.putLong("key_session_duration", totalDuration);

			AnalyticsCore.getInstance().sendEvent(new SessionEvent(2, sessionId, totalDuration, subSessionId, subDuration, serverClock));
		}
	}

	public static void startSession(Context context, long wallClock, long elapsedRealtime, boolean isNew, String flag, long serverClock) {
		// Resetting the total makes the new session count from zero.
		PrefsHelper.remove("key_session_duration");

		long localSessionId = wallClock;
		PrefsHelper.putLong("key_session_id", localSessionId);
		long subSessionId = startNewSubSession(context, localSessionId, elapsedRealtime);
		AnalyticsCore.getInstance().sendEvent(new SessionEvent(1, localSessionId, 0, subSessionId, 0, serverClock));
	}

	public static void reportFirstSession(Context context, int sessionType, long wallClock, long serverClock) {
		PrefsHelper.putLong("key_session_duration", 1);
		// The sub id is wallClock + 1, following the same id-plus-one rule as startNewSubSession.
		AnalyticsCore.getInstance().sendEvent(new SessionEvent(sessionType, wallClock, 1, wallClock + 1, 1, serverClock));
	}

	public static long getSessionId(Context context) {
		return PrefsHelper.getLong("key_session_id", -1);
	}

	public static long startNewSubSession(Context context, long sessionId, long startTime) {
		// Clearing both the stored and in-memory end times marks a sub-session as open.
		PrefsHelper.remove("key_sub_end_time");

		subEndTime = -1;
		subStartTime = startTime;
		// The sub-session id is always the session id plus 1, so every sub-session of a session
		// carries the same id.
		long subSessionId = sessionId + 1;
		PrefsHelper.putLong("key_sub_session_id", subSessionId);
		return subSessionId;
	}

	public static long consumeSubStart(long sessionId, long subSessionId) {
		// Read before the id check so the start is cleared in every case.
		long localVal = subStartTime;
		subStartTime = -1;
		if (-1 == sessionId || -1 == subSessionId) {
			return -1;
		}
		return localVal;
	}

	@Override
	public AdResult buildEventData(Context context) {
		AdResult result = new AdResult();
		try {
			JsonParams parent = new JsonParams();
			parent.putString("event", "session");
			parent.putNumber("type", type);

			// Zero durations, as in start events, are left out, and both ids are sent as strings
			// with the "_n1" suffix.
			if (sessionDuration > 0) {
				parent.putNumber("session_duration", sessionDuration);
			}
			parent.putString("session_id", sessionId + "_n1");

			if (subSessionDuration > 0) {
				parent.putNumber("sub_session_duration", subSessionDuration);
			}
			parent.putString("sub_session_id", subSessionId + "_n1");
			parent.putNumber("timestamp", timestamp);
			result.setPayload(parent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
