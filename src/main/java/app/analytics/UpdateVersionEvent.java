/*
 * Builds an "updateVersion" payload with the common parameters and a server-clock timestamp; any
 * exception is swallowed and the result is still returned.
 */
package app.analytics;

import android.content.Context;

import analytics.BaseEvent;
import analytics.ServerTimeInterceptor;

import events.FilterableEvent;

import data.AdResult;
import json.JsonParams;

public class UpdateVersionEvent extends FilterableEvent {

	@Override
	public AdResult buildEventData(Context context) {
		AdResult result = new AdResult();
		try {
			JsonParams parent = new JsonParams();
			parent.putString("event", "updateVersion");
			parent.putNumber("timestamp", ServerTimeInterceptor.now());
			BaseEvent.addCommonParams(context, parent);
			result.setPayload(parent);
		} catch (Exception ignored) {
		}
		return result;
	}
}
