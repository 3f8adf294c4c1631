package events;

import android.content.Context;

import analytics.BaseEvent;

/**
 * An event that AnalyticsCore passes through its event handlers (test, then process) before the
 * upload; it needs a device id.
 */
public abstract class FilterableEvent extends BaseEvent {

    @Override
    public boolean isValid(Context context) {
        return !isDeviceIdEmpty(context);
    }
}
