/*
 * Carries a prepared message payload through the event pipeline without counting as a reportable
 * event. The message is handed back to the event manager's dispatch with true on success, and with
 * false on failure or save.
 */
package app.analytics;

import android.content.Context;

import analytics.BaseEvent;

import events.EventManager;
import events.EventPayload;

import data.AdResult;

public final class MessageEvent extends BaseEvent {
	public EventPayload message;

	public MessageEvent(EventPayload message, int appId) {
		this.message = message;
		this.appId = appId;
	}

	@Override
	public void saveEvent(Context context, String eventStr) {
		EventManager.getInstance().dispatch(context, message, false);
		// Clearing the message makes any later buildEventData return null.
		message = null;
	}

	@Override
	public boolean isReportable() {
		return false;
	}

	@Override
	public AdResult buildEventData(Context context) {
		return message != null ? message.toResult() : null;
	}

	@Override
	public void onSendFailed(Context context, String result, boolean sync) {
		// A failed send is handled like saveEvent: the message is dispatched with false and then
		// dropped.
		saveEvent(context, result);
	}

	@Override
	public boolean isValid(Context context) {
		return true;
	}

	@Override
	public void onSendSuccess(Context context) {
		EventManager.getInstance().dispatch(context, message, true);
	}
}
