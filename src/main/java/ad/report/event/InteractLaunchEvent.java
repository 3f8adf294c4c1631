/*
 * Reports an INTERACT_LAUNCH event with no fields of its own, so toParams returns just the base
 * parameters built from the inherited fields.
 */
package ad.report.event;

import analytics.AdEventType;
import json.JsonParams;

public class InteractLaunchEvent extends BaseAdEvent {

    public InteractLaunchEvent() {
        this.eventType = AdEventType.INTERACT_LAUNCH;
    }

    @Override
    public AdEventType getEventType() {
        return eventType;
    }

    @Override
    public JsonParams toParams() {
        return super.buildBaseParams();
    }
}
