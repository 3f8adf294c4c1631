/*
 * Builds the payload for an event whose name the caller chooses. The caller's parameters are
 * copied into a fresh object next to the event name, then the common parameters and a server-clock
 * timestamp are added.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import analytics.BaseEvent;
import analytics.ServerTimeInterceptor;

import events.FilterableEvent;

import data.AdResult;
import json.JsonParams;
import json.JsonValue;

public class CustomEvent extends FilterableEvent {
	public final String eventName;
	/**
	 * May be null, in which case only the name, the common parameters and the timestamp are sent.
	 */
	public final JsonParams params;

	public CustomEvent(@NonNull String eventName, JsonParams params) {
		this.eventName = eventName;
		this.params = params;
	}

	@Override
	public AdResult buildEventData(Context context) {
		AdResult result = new AdResult();
		try {
			JsonParams parent = new JsonParams();
			parent.putString("event", eventName);
			JsonParams params = this.params;
			if (params != null) {
				for (String key : params.keys()) {
					// Entries with a null or empty key, or a null value, are skipped rather than
					// failing the whole event.
					if (!TextUtils.isEmpty(key)) {
						JsonValue value = params.get(key);
						if (value != null) {
							parent.putJson(key, value);
						}
					}
				}
			}
			BaseEvent.addCommonParams(context, parent);
			parent.putNumber("timestamp", ServerTimeInterceptor.now());
			result.setPayload(parent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
