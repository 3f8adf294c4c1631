/*
 * Sends an UPDATE_VERSION event with no fields of its own, so toParams returns exactly the base
 * parameters built from the inherited fields.
 */
package ad.report.event;

import analytics.AdEventType;
import json.JsonParams;

public class UpdateVersionEvent extends BaseAdEvent {

    public UpdateVersionEvent() {
        this.eventType = AdEventType.UPDATE_VERSION;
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
