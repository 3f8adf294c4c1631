/*
 * Reports the app's first registration as a "register" payload, with an "install" payload attached
 * as a sub-result. A first run means no register time is stored yet. The static registering flag
 * lets only one instance pass isValid at a time. The flag is cleared either when the send
 * succeeds, which also stores the register time, or when saveEvent runs.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;

import analytics.BaseEvent;
import analytics.ServerTimeInterceptor;

import app.util.PrefsHelper;

import data.AdResult;
import json.JsonParams;

public class InstallEvent extends ReportingEvent {
	/**
	 * Shared by all instances; set only in isValid and cleared in saveEvent and onSendSuccess.
	 */
	public static volatile boolean registering;

	@Override
	public AdResult buildEventData(Context context) {
		AdResult result = new AdResult();
		try {
			// Both payloads come from the same attempt, the install one riding along as a
			// sub-result; any exception is swallowed and the result is still returned.
			result.setPayload(buildRegisterPayload(context));
			AdResult install = new AdResult();
			install.setPayload(buildInstallPayload(context));
			result.addSubResult(install);
		} catch (Throwable ignored) {
		}
		return result;
	}

	@Override
	public boolean isValid(Context context) {
		if (isDeviceIdEmpty(context)) return false;
		// Example: with no stored time, the first call sets the flag and returns true, and a
		// second call before the send finishes returns false.
		if (isFirstRun(context)) {
			if (!registering) {
				registering = true;
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public void saveEvent(Context context, String eventStr) {
		registering = false;
	}

	@Override
	public void onSendSuccess(Context context) {
		registering = false;
		// Storing a non-zero time makes isFirstRun false, so later isValid calls reject this
		// event.
		PrefsHelper.putLong("event_register_time", System.currentTimeMillis());
	}

	public JsonParams buildInstallPayload(Context context) {
		JsonParams params = new JsonParams();
		params.putString("event", "install");
		// If the package lookup throws, install_timestamp is sent as 0.
		long firstInstallTime = 0L;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			firstInstallTime = info.firstInstallTime;
		} catch (Throwable ignored) {
		}
		params.putNumber("install_timestamp", firstInstallTime);
		params.putNumber("timestamp", ServerTimeInterceptor.now());
		BaseEvent.addCommonParams(context, params);
		return params;
	}

	public JsonParams buildRegisterPayload(Context context) {
		JsonParams params = new JsonParams();
		params.putString("event", "register");
		params.putNumber("register_type", -1);
		params.putNumber("timestamp", ServerTimeInterceptor.now());
		BaseEvent.addCommonParams(context, params);
		return params;
	}

	public static boolean isFirstRun(Context context) {
		// Any stored value other than 0 counts as registered.
		return PrefsHelper.getLong("event_register_time", 0L) == 0;
	}
}
